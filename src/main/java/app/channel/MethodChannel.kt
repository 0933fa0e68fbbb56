/*
 * Binds a channel name to a BinaryMessenger; setHandler stores the handler under that name,
 * replacing any earlier one, and a null handler makes later sends on the name do nothing.
 */
package app.channel

import app.messenger.BinaryMessenger

class MethodChannel(@JvmField val messenger: BinaryMessenger, @JvmField val name: String, @JvmField val codec: Any, taskQueue: Any?) {
    fun setHandler(handler: MethodCallHandler?) {
        messenger.setMethodCallHandler(name, handler)
    }
}
