package serial

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its queued runnables one after another on [executor]. */
class SerialRunner(private val executor: Executor) {
    @JvmField
    val queue = ArrayDeque<Runnable>()

    @Synchronized
    fun scheduleNext() {
        // An empty queue does nothing; each call hands on at most one runnable.
        queue.poll()?.let(executor::execute)
    }
}
