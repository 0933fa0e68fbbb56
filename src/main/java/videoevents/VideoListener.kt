/*
 * Receives video output events and exposes the player they belong to.
 */
package videoevents

import output.OutputEvent
import playback.PlayerImpl

interface VideoListener {
    val player: PlayerImpl

    fun onOutput(event: OutputEvent)
}
