/*
 * When an analytics event happened, in elapsed realtime milliseconds, and for which period.
 */
package playback

import mediasource.PeriodId

class EventTime(@JvmField val realtimeMs: Long, @JvmField val periodId: PeriodId)
