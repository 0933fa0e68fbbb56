/*
 * Holds a player's playback state: its source holders, the current PlaybackInfo, counters for
 * pending updates, a masking window position, a reusable period and an analytics collector.
 * updatePlaybackInfo replaces the current info and records a discontinuity position only when the
 * update reports one.
 */
package playback

import app.playback.Timeline

class PlayerImpl(@JvmField val mediaSourceHolders: List<SourceHolderSnapshot>, @JvmField var playbackInfo: PlaybackInfo) {
    @JvmField
    var pendingOperationAcks = 0

    @JvmField
    var pendingDiscontinuity = false

    @JvmField
    var pendingDiscontinuityReason = 0

    @JvmField
    var maskingWindowIndex = 0

    @JvmField
    var maskingWindowPositionMs = 0L

    @JvmField
    val period = Timeline.Period()

    @JvmField
    val analyticsCollector = AnalyticsCollector()

    // The position of the last reported discontinuity; null when the last update reported none.
    @JvmField
    var discontinuityPositionUs: Long? = null

    fun updatePlaybackInfo(info: PlaybackInfo, timelineChangeReason: Int, positionDiscontinuity: Boolean, discontinuityReason: Int, discontinuityPositionUs: Long, oldMaskingWindowIndex: Int) {
        // The new info replaces the old one outright.
        playbackInfo = info
        this.discontinuityPositionUs = if (positionDiscontinuity) discontinuityPositionUs else null
    }
}
