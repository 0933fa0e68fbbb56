/*
 * A video renderer that keeps the dispatcher its events go through.
 */
package renderer

import videoevents.VideoEventDispatcher

class VideoRendererImpl(@JvmField val eventDispatcher: VideoEventDispatcher)
