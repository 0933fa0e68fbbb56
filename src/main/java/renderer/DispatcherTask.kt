/*
 * Runs one video-event call chosen by kind: kind 3 passes the event to the listener's onOutput,
 * and any other kind does nothing.
 */
package renderer

import output.OutputEvent
import videoevents.VideoEventDispatcher

class DispatcherTask(@JvmField val dispatcher: VideoEventDispatcher, @JvmField val event: OutputEvent, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> dispatcher.listener.onOutput(event)
        }
    }
}
