package async

/** A task that [queue] runs after a delay, with its [scheduledFuture] while it is pending. */
class DelayedTask(@JvmField val queue: Any?, @JvmField val task: Any?) {
    @JvmField
    var scheduledFuture: Any? = null

    // Marks the task done, so it no longer counts as pending.
    fun markDone() {
        scheduledFuture = null
    }
}
