/*
 * An IOException for RTSP playback, left open for more specific errors.
 */
package rtsp

import java.io.IOException

open class RtspPlaybackException(message: String, cause: IOException?) : IOException(message, cause)
