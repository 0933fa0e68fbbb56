/*
 * Bundles new playback info with the count of acknowledged operations and any position
 * discontinuity.
 */
package playback

class PlaybackInfoUpdate(@JvmField val playbackInfo: PlaybackInfo, @JvmField val operationAcks: Int, @JvmField val hasPositionDiscontinuity: Boolean, @JvmField val discontinuityReason: Int)
