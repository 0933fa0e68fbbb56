/*
 * Declares access to a piece of content's clip, flags, source and wrapped ContentInfo.
 */
package content

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoCompat {
    fun getClip(): ClipData

    fun getFlags(): Int

    fun getWrapped(): ContentInfo

    fun getSource(): Int
}
