/*
 * Declares playback operations: a segment's duration, setting the position and creating an empty
 * timeline.
 */
package app.playback

interface Playback {
    fun getDuration(segment: Segment): Long

    fun setPosition(position: Long)

    fun createEmpty(): Timeline
}
