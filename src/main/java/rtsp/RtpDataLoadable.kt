package rtsp

/** A loadable of [track]; it seeks to [seekPositionUs], at RTP timestamp [seekTimestamp]. */
class RtpDataLoadable(@JvmField val track: RtspTrack, @JvmField val reader: RtpReader?) {
    /**
     * Both fields start at Long.MIN_VALUE + 1, meaning not set.
     */
    @JvmField var seekPositionUs = -9223372036854775807L
    @JvmField var seekTimestamp = -9223372036854775807L
}
