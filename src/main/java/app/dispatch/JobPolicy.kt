/*
 * Holds a job's delta, its largest allowed delay and the constraint flags it needs.
 */
package app.dispatch

class JobPolicy(@JvmField val delta: Long, @JvmField val maxAllowedDelay: Long, @JvmField val flags: Set<Constraint>)
