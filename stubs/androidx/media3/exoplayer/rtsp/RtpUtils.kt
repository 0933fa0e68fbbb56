// Stands in for the media library's RTP helper that builds the data spec of a local UDP port.
package androidx.media3.exoplayer.rtsp

import android.net.Uri
import app.datasource.SourceSpec

object RtpUtils {
    @JvmStatic
    fun getIncomingRtpDataSpec(port: Int) = SourceSpec(Uri.parse("rtp://127.0.0.1:$port"))
}
