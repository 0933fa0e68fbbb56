package app.channel

/** Hands each event to [onEvent]. */
class EventSink(@JvmField val onEvent: (Any?) -> Unit) {
    fun success(event: Any?) = onEvent(event)
}
