/*
 * Builds a Typeface from a font file through the platform FontFamily and CustomFallbackBuilder
 * APIs; impl is a shared instance.
 */
package typeface

import android.content.Context
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily

class TypefaceFactory {
    // Builds the typeface from the first font's file, in the given style.
    fun createFromFontInfo(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? {
        // Only fonts[0] is read, and if the resolver gives no stream the result is null.
        val buffer = FontFiles.mapFile(context, fonts[0].uri) ?: return null
        val family = FontFamily.Builder(Font.Builder(buffer).build()).build()
        return Typeface.create(Typeface.CustomFallbackBuilder(family).build(), style)
    }

    companion object {
        @JvmField
        val impl = TypefaceFactory()
    }
}
