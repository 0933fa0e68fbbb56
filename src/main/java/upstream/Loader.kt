/*
 * Shared retry decisions, plus the callback a loader uses to report that a loadable completed, was
 * canceled or failed.
 */
package upstream

import java.io.IOException

object Loader {
    @JvmField val RETRY = LoadErrorAction(true)
    @JvmField val DONT_RETRY = LoadErrorAction(false)

    /** Load callbacks for a loadable of type [T]. */
    interface Callback<T> {
        // The returned action, RETRY or DONT_RETRY, decides what the loader does after this error.
        fun onLoadError(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): LoadErrorAction

        fun onLoadCompleted(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long)

        fun onLoadCanceled(loadable: T, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)
    }
}
