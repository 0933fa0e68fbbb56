/*
 * Watches an optional pending job and the timeout task that guards it.
 */
package work

import jobs.Job

class TimeoutWatcher(@JvmField val pendingJob: Job?) {
    @JvmField
    var timeoutTask: Any? = null
}
