/*
 * Throws IllegalStateException when an expression is false, and logs a message with its Throwable
 * at error level.
 */
package mediautil

import android.util.Log

object MediaAsserts {
    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }

    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
