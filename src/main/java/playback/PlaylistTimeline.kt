package playback

import media.Timeline

/** The children's timelines in playlist order; [positionsInWindowUs] gives each period uid's offset in its window. */
class PlaylistTimeline(@JvmField val timelines: Array<Timeline>, private val positionsInWindowUs: Map<Any, Long>) : Timeline() {
    override fun isEmpty() = timelines.isEmpty()

    /**
     * Writes into the caller's [period] and returns that same object.
     */
    override fun getPeriodByUid(uid: Any, period: Period): Period {
        // A uid missing from the map throws NoSuchElementException.
        period.positionInWindowUs = positionsInWindowUs.getValue(uid)
        return period
    }
}
