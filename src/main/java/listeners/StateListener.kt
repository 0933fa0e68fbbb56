/*
 * A functional interface told of each state change; the state may be null.
 */
package listeners

fun interface StateListener {
    fun onStateChanged(state: Any?)
}
