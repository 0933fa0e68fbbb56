/*
 * A snapshot of playback: the timeline, the period, the requested content position and the current
 * position.
 */
package playback

import mediasource.PeriodId
import media.Timeline

class PlaybackInfo(@JvmField val timeline: Timeline, @JvmField val periodId: PeriodId, @JvmField val requestedContentPositionUs: Long, @JvmField val positionUs: Long)
