/*
 * Declares a callback that reports an operation as not supported.
 */
package app.callback

interface ResultListener {
    fun notSupported()
}
