/*
 * Declares a channel whose close may throw an IOException.
 */
package app.media

interface DataChannel {
    @Throws(java.io.IOException::class)
    fun close()
}
