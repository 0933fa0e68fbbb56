/*
 * A font's uri and the result code from fetching it.
 */
package typeface

import android.net.Uri

class FontInfo(@JvmField val uri: Uri, @JvmField val resultCode: Int)
