package typeface

import android.content.Context
import android.net.Uri
import java.nio.ByteBuffer

object FontFiles {
    // The whole file at the uri, in a direct buffer as fonts are built from.
    @JvmStatic
    fun mapFile(context: Context, uri: Uri): ByteBuffer? =
        context.contentResolver.openInputStream(uri)?.use {
            val bytes = it.readBytes()
            // flip() sets position 0 and limit to the size, so readers see the whole file.
            ByteBuffer.allocateDirect(bytes.size).put(bytes).flip()
        }
}
