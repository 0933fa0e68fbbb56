/*
 * A single-method listener that receives each analytics event with its time.
 */
package playback

fun interface AnalyticsListener {
    fun onEvent(eventTime: EventTime, eventId: Int)
}
