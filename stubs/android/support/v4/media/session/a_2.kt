// Stands in for the media library's RTP helper that builds the data spec of a local UDP port.
package android.support.v4.media.session

import android.net.Uri
import app.datasource.SourceSpec

object a_2 {
    @JvmStatic
    fun l(port: Int) = SourceSpec(Uri.parse("rtp://127.0.0.1:$port"))
}
