/*
 * Holds a mutable count of pending items.
 */
package counters

class PendingTracker(@JvmField var pendingCount: Int)
