/*
 * Closes a DataChannel and swallows any IOException that the close throws.
 */
package app.io

import app.media.DataChannel
import java.io.IOException

object IoUtils {
    @JvmStatic
    fun closeQuietly(channel: DataChannel) {
        try {
            channel.close()
        } catch (e: IOException) {
        }
    }
}
