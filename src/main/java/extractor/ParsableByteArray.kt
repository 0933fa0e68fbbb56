package extractor

/** Bytes [data] read big-endian from a position. */
class ParsableByteArray(size: Int) {
    @JvmField val data = ByteArray(size)
    private var position = 0

    fun setPosition(position: Int) {
        this.position = position
    }

    fun skipBytes(bytes: Int) {
        position += bytes
    }

    fun readUnsignedInt24() = read(3, 8)

    /** A synch-safe size: 4 bytes of 7 bits. */
    fun readSynchSafeInt() = read(4, 7)

    private fun read(bytes: Int, bits: Int): Int {
        var value = 0
        // Keeps the low bits of each byte, e.g. synch-safe 00 00 02 01 gives 2*128+1 = 257.
        repeat(bytes) { value = value shl bits or (data[position++].toInt() and (1 shl bits) - 1) }
        return value
    }
}
