/*
 * Holds a mutable list of pending actions and one active request, which may be null.
 */
package actionqueue

class ActionQueue {
    @JvmField
    val pendingActions = ArrayList<Any?>()

    @JvmField
    var activeRequest: Any? = null
}
