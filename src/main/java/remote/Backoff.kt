/*
 * Tracks the current retry delay; reset() returns it to zero.
 */
package remote

class Backoff {
    @JvmField
    var currentDelayMs = 0L

    fun reset() {
        currentDelayMs = 0L
    }
}
