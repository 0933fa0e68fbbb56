/*
 * A functional interface that returns the current state, which may be null.
 */
package mediautil

fun interface StateSource {
    fun currentState(): Any?
}
