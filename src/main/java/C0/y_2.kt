package C0

/** The RTSP source: [A] whether its timeline is seekable; w() publishes the timeline, kept in [timelines]. */
class y_2 {
    @JvmField var A = true
    @JvmField val timelines = ArrayList<Boolean>()

    fun w() {
        timelines.add(A)
    }
}
