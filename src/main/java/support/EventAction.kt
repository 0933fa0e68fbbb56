/*
 * Forwards an analytics event to a listener chosen by kind: kind 26 calls onEvent, and any other
 * kind does nothing.
 */
package support

import playback.AnalyticsListener
import playback.EventTime

class EventAction(@JvmField val kind: Int) {
    fun invoke(listener: AnalyticsListener, eventTime: EventTime, eventId: Int) {
        when (kind) {
            // The video decoders were disabled.
            26 -> listener.onEvent(eventTime, eventId)
        }
    }
}
