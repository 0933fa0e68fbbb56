/*
 * Pairs a clock Resolver with a JobPolicy for each Priority.
 */
package app.dispatch

class JobSchedulerConfig(@JvmField val clock: app.resolve.Resolver, @JvmField val policies: Map<app.priority.Priority, JobPolicy>)
