package app.messenger

import app.channel.MethodCall
import app.channel.MethodCallHandler
import app.channel.MethodResult

/**
 * Keeps one method-call handler per channel name and hands each call sent on a channel to it.
 */
class BinaryMessenger {
    private val handlers = HashMap<String, MethodCallHandler?>()

    fun setMethodCallHandler(channel: String, handler: MethodCallHandler?) {
        // A later set replaces the earlier handler; storing null leaves the channel without one.
        handlers[channel] = handler
    }

    fun send(channel: String, call: MethodCall, result: MethodResult) {
        // A call on a channel with no handler is dropped, and its result is never answered.
        handlers[channel]?.onMethodCall(call, result)
    }
}
