package executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Hands posted tasks to [executor] one at a time, each after the previous one has finished. */
class SerialExecutor(private val executor: Executor) {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    fun post(task: Runnable) {
        tasks.add(Runnable {
            try {
                task.run()
            } finally {
                // This sits in finally, so a task that throws still lets the next one start.
                scheduleNext()
            }
        })
        // Starts only when idle; otherwise the running task's finally starts the next one.
        if (active == null) scheduleNext()
    }

    @Synchronized
    private fun scheduleNext() {
        // Null when the queue is empty, which marks the executor idle for the next post.
        active = tasks.poll()
        active?.let(executor::execute)
    }
}
