/*
 * Holds a backfill task, a queue reference and the scheduled task, if there is one.
 */
package backfill

class BackfillScheduler(@JvmField val backfillTask: Any, @JvmField val queueRef: Any) {
    @JvmField
    var scheduledTask: Any? = null
}
