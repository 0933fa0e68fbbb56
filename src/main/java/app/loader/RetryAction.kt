/*
 * Holds a retry action's type and its duration in milliseconds.
 */
package app.loader

class RetryAction(@JvmField val type: Int, @JvmField val durationMs: Long)
