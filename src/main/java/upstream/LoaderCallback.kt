package upstream

import java.io.IOException

/** Load callbacks for a loadable of type [T]. */
interface LoaderCallback<T> {
    fun onLoadError(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): LoadErrorAction

    fun onLoadCompleted(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long)

    fun onLoadCanceled(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)
}
