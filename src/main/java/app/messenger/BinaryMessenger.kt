package app.messenger

import C5.o_2
import C5.p_2
import C5.q_2

/**
 * Keeps one method-call handler per channel name and hands each call sent on a channel to it.
 */
class BinaryMessenger {
    private val handlers = HashMap<String, p_2?>()

    fun setMethodCallHandler(channel: String, handler: p_2?) {
        handlers[channel] = handler
    }

    fun send(channel: String, call: o_2, result: q_2) {
        handlers[channel]?.onMethodCall(call, result)
    }
}
