/*
 * A logging pass-through to DebugLog, and a reader that slices the emoji metadata out of an
 * OpenType font buffer.
 */
package util

import java.io.IOException
import java.nio.ByteBuffer
import logging.DebugLog

object Helpers {
    @JvmStatic
    fun log(tag: String, format: String, level: Int, vararg args: Any?) = DebugLog.log(tag, format, level, *args)

    // The emoji metadata: the data of the "Emji" entry in the font's OpenType "meta" table.
    @JvmStatic
    fun readMetadata(font: ByteBuffer): ByteBuffer {
        // The table count is an unsigned 16-bit value at offset 4, and the table records, 16 bytes
        // each, start at offset 12.
        for (i in 0 until (font.getShort(4).toInt() and 0xFFFF)) {
            val record = 12 + 16 * i
            if (font.getInt(record) != 0x6D657461) continue
            // Table offsets count from the start of the font, but an entry's data offset counts
            // from the meta table. For example, a meta table at 28 with data offset 28 gives a
            // start of 56.
            val meta = font.getInt(record + 8)
            for (j in 0 until font.getInt(meta + 12)) {
                val entry = meta + 16 + 12 * j
                if (font.getInt(entry) != 0x456D6A69) continue
                val start = meta + font.getInt(entry + 4)
                // duplicate leaves the caller's position and limit untouched, and slice makes
                // index 0 the first byte of the data.
                return font.duplicate().position(start).limit(start + font.getInt(entry + 8)).slice()
            }
        }
        // Reached when there is no matching table or no matching entry.
        throw IOException("Cannot read metadata.")
    }
}
