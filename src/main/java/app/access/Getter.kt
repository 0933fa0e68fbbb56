/*
 * Declares a single accessor that takes no arguments and returns any value or null.
 */
package app.access

interface Getter {
    fun get(): Any?
}
