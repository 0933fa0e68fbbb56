/*
 * Answers whether a retry action type is in a fixed set of available types.
 */
package app.loader

class RetryContext(private val available: Set<Int>) {
    fun isAvailable(type: Int) = type in available
}
