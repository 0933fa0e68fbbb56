package app.playback

// A timeline without periods that only knows its duration.
class FixedTimeline(@JvmField val durationUs: Long) : Timeline() {
    override fun isEmpty() = true

    /**
     * There are no periods, so every uid lookup throws.
     */
    override fun getPeriodByUid(uid: Any, period: Period): Period = throw IndexOutOfBoundsException()
}
