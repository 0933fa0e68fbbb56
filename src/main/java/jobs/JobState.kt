/*
 * Pairs a job's completed and cancelled flags.
 */
package jobs

class JobState(@JvmField val completed: Boolean, @JvmField val cancelled: Boolean)
