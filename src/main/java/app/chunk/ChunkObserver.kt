/*
 * Declares an observer that makes a Range from index bounds and attaches to a Timeline.
 */
package app.chunk

import app.playback.Range
import app.playback.Timeline

interface ChunkObserver {
    fun createRange(fromIndex: Int, toIndex: Int): Range

    fun attach(timeline: Timeline)
}
