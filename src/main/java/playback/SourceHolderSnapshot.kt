/*
 * Holds a media source's timeline, which is null until one is known.
 */
package playback

import media.Timeline

class SourceHolderSnapshot {
    @JvmField
    var timeline: Timeline? = null
}
