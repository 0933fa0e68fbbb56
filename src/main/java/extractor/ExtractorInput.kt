package extractor

import java.io.EOFException

/** Input over [data] that can be peeked ahead from [peekPosition]. */
class ExtractorInput(@JvmField val data: ByteArray) {
    @JvmField var peekPosition = 0

    /** Peeks [length] bytes into [target]; false only when [allowEnd] and the input ended before them. */
    fun peekFully(target: ByteArray, offset: Int, length: Int, allowEnd: Boolean): Boolean {
        if (!advancePeekPosition(length, allowEnd)) return false
        // Copies from where the peek began, because advancing has already moved peekPosition.
        System.arraycopy(data, peekPosition - length, target, offset, length)
        return true
    }

    fun advancePeekPosition(length: Int, allowEnd: Boolean): Boolean {
        if (peekPosition + length > data.size) {
            // Running out exactly at the end is a clean stop; running out partway always throws.
            if (allowEnd && peekPosition == data.size) return false
            throw EOFException()
        }
        peekPosition += length
        return true
    }
}
