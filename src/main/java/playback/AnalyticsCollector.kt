/*
 * Keeps analytics listeners and fans each event out to all of them, stamping event times with
 * SystemClock.elapsedRealtime.
 */
package playback

import android.os.SystemClock
import mediasource.PeriodId
import support.EventAction

class AnalyticsCollector {
    @JvmField
    val periodTracker = PeriodTracker()

    @JvmField
    val listeners = ArrayList<AnalyticsListener>()

    fun createEventTime(periodId: PeriodId) = EventTime(SystemClock.elapsedRealtime(), periodId)

    fun sendEvent(eventTime: EventTime, eventId: Int, action: EventAction) {
        // Listeners are called in the order they were added.
        for (listener in listeners) action.invoke(listener, eventTime, eventId)
    }
}
