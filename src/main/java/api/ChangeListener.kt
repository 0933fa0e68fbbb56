/*
 * Declares a callback that takes an event value and an exception, either of which may be null.
 */
package api

interface ChangeListener {
    fun onEvent(value: Any?, error: Exception?)
}
