package app.channel

import C5.p_2
import app.messenger.BinaryMessenger

class MethodChannel(@JvmField val messenger: BinaryMessenger, @JvmField val name: String, @JvmField val codec: Any, taskQueue: Any?) {
    fun setHandler(handler: p_2?) {
        messenger.setMethodCallHandler(name, handler)
    }

    fun b(handler: p_2?) = setHandler(handler)
}
