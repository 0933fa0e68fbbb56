/*
 * A message for a Target that other threads can wait on until it has been processed.
 */
package playback

class PlayerMessage(@JvmField val target: Target, @JvmField val type: Int, @JvmField val payload: Any?) {
    @JvmField
    var isProcessed = false

    @JvmField
    var isDelivered = false

    // Wakes the threads waiting on this message.
    @Synchronized
    fun markAsProcessed(isDelivered: Boolean) {
        // The flag is ORed in, so once a delivery is recorded a later false cannot undo it.
        this.isDelivered = this.isDelivered or isDelivered
        // This is set before notifyAll, so any waiter that wakes sees it as true.
        isProcessed = true
        (this as Object).notifyAll()
    }

    fun interface Target {
        fun handleMessage(type: Int, payload: Any?)
    }
}
