package videoevents

import android.os.Handler

/** Hands a video renderer's events to [listener] on [handler]'s thread. */
class VideoEventDispatcher(@JvmField val handler: Handler?, @JvmField val listener: VideoListener)
