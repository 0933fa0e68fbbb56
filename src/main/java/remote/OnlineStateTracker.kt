/*
 * Holds the online state and an optional timer; updateState drops the timer before it changes the
 * state.
 */
package remote

import logging.DebugLog

/**
 * The online state: 1 unknown, 2 online, 3 offline.
 */
class OnlineStateTracker {
    var state = 1
        private set

    @JvmField
    var timer: Any? = null

    fun setState(newState: Int) {
        state = newState
    }

    fun updateState(newState: Int) {
        timer = null
        setState(newState)
    }

    /**
     * Logs under the OnlineStateTracker tag.
     */
    fun logWarning(message: String) = DebugLog.log("OnlineStateTracker", "%s", 2, message)
}
