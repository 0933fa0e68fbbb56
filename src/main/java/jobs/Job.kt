/*
 * Holds a job's state; cancel replaces it with a JobState that is cancelled and not completed.
 */
package jobs

class Job(@JvmField var state: Any) {
    fun cancel() {
        state = JobState(false, true)
    }
}
