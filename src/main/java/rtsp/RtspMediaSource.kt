package rtsp

/** The RTSP source: notifySourceInfoRefreshed() publishes its timeline; [timelines] keeps whether each was seekable. */
class RtspMediaSource {
    @JvmField var timelineIsSeekable = true
    @JvmField val timelines = ArrayList<Boolean>()

    fun notifySourceInfoRefreshed() {
        // Records the flag's value at each refresh, so a later change leaves earlier entries
        // unchanged.
        timelines.add(timelineIsSeekable)
    }
}
