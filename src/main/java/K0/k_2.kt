package K0

import java.io.IOException

/** Load callbacks for a loadable of type [T]. */
interface k_2<T> {
    fun k(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): j

    fun q(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long)

    fun u(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)
}
