/*
 * Declares a supplier that returns one value, which may be null, on each call.
 */
package app.flags

interface ValueSupplier {
    fun supply(): Any?
}
