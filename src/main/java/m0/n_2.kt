package m0

/** Bytes [a] read big-endian from a position. */
class n_2(size: Int) {
    @JvmField val a = ByteArray(size)
    private var position = 0

    fun G(position: Int) {
        this.position = position
    }

    fun H(bytes: Int) {
        position += bytes
    }

    fun x() = read(3, 8)

    /** A synch-safe size: 4 bytes of 7 bits. */
    fun t() = read(4, 7)

    private fun read(bytes: Int, bits: Int): Int {
        var value = 0
        repeat(bytes) { value = value shl bits or (a[position++].toInt() and (1 shl bits) - 1) }
        return value
    }
}
