package remote

/**
 * [kind] picks the action; unknown kinds do nothing.
 */
class StreamTask(@JvmField val stream: ManagedStream, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The health-check timeout: a stream still open by then is healthy.
            1 -> if (stream.state == StreamState.Open) stream.state = StreamState.Healthy
        }
    }
}
