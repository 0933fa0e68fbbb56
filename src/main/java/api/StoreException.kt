/*
 * An Exception that carries a message and a StoreErrorCode giving its kind.
 */
package api

class StoreException(message: String, @JvmField val code: StoreErrorCode) : Exception(message)
