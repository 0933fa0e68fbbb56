package util

import logging.DebugLog

object Helpers {
    @JvmStatic
    fun log(tag: String, format: String, level: Int, vararg args: Any?) = DebugLog.log(tag, format, level, *args)
}
