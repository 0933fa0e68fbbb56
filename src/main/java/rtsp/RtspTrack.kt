/*
 * An RTSP track identified by its uri.
 */
package rtsp

import android.net.Uri

class RtspTrack(@JvmField val uri: Uri)
