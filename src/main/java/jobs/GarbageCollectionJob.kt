/*
 * Holds a collector, its params and queue, a started flag and the scheduled task.
 */
package jobs

class GarbageCollectionJob(@JvmField val collector: Any, @JvmField val params: Any, @JvmField val queueRef: Any) {
    @JvmField
    var started = false

    @JvmField
    var scheduledTask: Any? = null
}
