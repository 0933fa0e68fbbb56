/*
 * A functional interface for an action that takes no arguments and returns nothing.
 */
package deferred

fun interface DeferredAction {
    fun perform()
}
