package emoji

import android.content.Context
import java.util.function.Supplier
import typeface.FontInfo

class FontMetadataLoader(@JvmField val context: Context, private val fetcher: Supplier<FontInfo>) {
    @JvmField
    val lock = Any()

    @JvmField
    var callback: LoaderCallback? = null

    /**
     * Calls the fetcher on every call; nothing is cached.
     */
    fun fetchFont(): FontInfo = fetcher.get()

    // Once the load has ended, nobody is told again.
    fun cleanUp() {
        synchronized(lock) {
            callback = null
        }
    }
}
