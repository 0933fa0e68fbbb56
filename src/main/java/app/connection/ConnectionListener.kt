/*
 * Declares a listener with a single flush callback.
 */
package app.connection

interface ConnectionListener {
    fun flush()
}
