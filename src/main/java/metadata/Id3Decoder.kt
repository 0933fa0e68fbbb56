package metadata

import java.nio.ByteBuffer

/** An ID3v2.3/v2.4 decoder that keeps the frames [framePredicate] accepts. */
class Id3Decoder(@JvmField val framePredicate: FramePredicate) {
    /** Null when [data] holds no tag of a version it reads. */
    fun decode(size: Int, data: ByteArray): Metadata? {
        // Byte 3 is the major version; short input or a missing ID3 marker counts as version 0.
        val version = if (size < 10 || String(data, 0, 3, Charsets.ISO_8859_1) != "ID3") 0 else data[3].toInt()
        if (version != 3 && version != 4) return null
        // Frames start after the 10-byte tag header.
        val tag = ByteBuffer.wrap(data, 10, size - 10)
        val frames = ArrayList<Pair<String, ByteArray>>()
        // A frame: 4-byte id, 4-byte size (synch-safe in v2.4), 2 flag bytes, body; a zero byte starts the padding.
        while (tag.remaining() >= 10 && data[tag.position()] != 0.toByte()) {
            val id = String(data, tag.position(), 4, Charsets.ISO_8859_1)
            tag.position(tag.position() + 4)
            val n = tag.int
            // Undoes synch-safe coding, 7 bits per byte: 0x00000201 gives 2*128+1 = 257.
            val length = if (version == 4) (n and 0x7f) or (n shr 1 and 0x3f80) or (n shr 2 and 0x1fc000) or (n shr 3 and 0xfe00000) else n
            // Skips the two flag bytes.
            tag.short
            // Stops at a negative size or at a frame longer than the rest of the tag.
            if (length < 0 || length > tag.remaining()) break
            val body = ByteArray(length)
            tag.get(body)
            if (framePredicate.evaluate(id)) frames.add(Pair(id, body))
        }
        return Metadata(frames)
    }
}
