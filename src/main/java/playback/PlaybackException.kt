/*
 * A checked playback error that carries only a message.
 */
package playback

class PlaybackException(message: String) : Exception(message)
