/*
 * The lifecycle of a stream: its StreamState, its backoff, its pending health-check task and the
 * status it closed with. Subclasses share all of this state.
 */
package remote

import async.DelayedTask
import async.TaskQueue
import rpc.CallStatus

open class ManagedStream(@JvmField val queue: TaskQueue) {
    @JvmField
    var state = StreamState.Initial

    @JvmField
    val backoff = Backoff()

    @JvmField
    var healthCheckTask: DelayedTask? = null

    @JvmField
    var closeStatus: CallStatus? = null

    /**
     * Open and Healthy both count as started; Initial and Error do not.
     */
    fun isStarted() = state == StreamState.Open || state == StreamState.Healthy

    /**
     * Sets the state and the status together; nothing else is torn down here.
     */
    fun close(finalState: StreamState, status: CallStatus) {
        state = finalState
        closeStatus = status
    }

    // The next start connects at once instead of waiting out the backoff.
    fun inhibitBackoff() = backoff.reset()

    companion object {
        @JvmField
        val healthCheckTimeout = 10_000L
    }
}
