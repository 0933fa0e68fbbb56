package logging

import android.util.Log

/**
 * Level 1 is debug, printed only while debug logging is on; level 2 is a warning.
 */
object DebugLog {
    @JvmField
    var debugEnabled = false

    @JvmStatic
    fun isDebugEnabled() = debugEnabled

    @JvmStatic
    fun log(tag: String, format: String, level: Int, vararg args: Any?) {
        // Returns before formatting, so a disabled debug line never calls String.format.
        if (level == 1 && !debugEnabled) return
        val message = String.format(format, *args)
        if (level == 1) Log.d(tag, message) else Log.w(tag, message)
    }
}
