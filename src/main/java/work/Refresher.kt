/*
 * A single-method callback that performs a refresh.
 */
package work

fun interface Refresher {
    fun refresh()
}
