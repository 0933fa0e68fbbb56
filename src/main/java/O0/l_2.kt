package O0

import java.io.EOFException

/** Input over [a] that can be peeked ahead; [f] is the peek position. */
class l_2(@JvmField val a: ByteArray) {
    @JvmField var f = 0

    /** Peeks [length] bytes into [target]; false only when [allowEnd] and the input ended before them. */
    fun k(target: ByteArray, offset: Int, length: Int, allowEnd: Boolean): Boolean {
        if (!b(length, allowEnd)) return false
        System.arraycopy(a, f - length, target, offset, length)
        return true
    }

    fun b(length: Int, allowEnd: Boolean): Boolean {
        if (f + length > a.size) {
            if (allowEnd && f == a.size) return false
            throw EOFException()
        }
        f += length
        return true
    }
}
