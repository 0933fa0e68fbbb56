/*
 * Tracks the period currently being read; it is null until one is set.
 */
package playback

import mediasource.PeriodId

class PeriodTracker {
    @JvmField
    var readingPeriodId: PeriodId? = null
}
