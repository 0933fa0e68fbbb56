/*
 * Holds the time of the last attempt as a mutable Long.
 */
package concurrent

class RetryTimer {
    @JvmField
    var lastAttemptTime = 0L
}
