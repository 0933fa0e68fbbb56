/*
 * Pairs an executor with the Runnable that HostTaskRunnable of kind 3 runs.
 */
package app.dispatch

class TaskHost(@JvmField val executor: Any, @JvmField val task: Runnable)
