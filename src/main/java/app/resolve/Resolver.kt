/*
 * Declares a source of Long timestamps.
 */
package app.resolve

interface Resolver {
    fun getTimestamp(): Long
}
