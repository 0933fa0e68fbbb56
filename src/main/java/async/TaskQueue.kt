package async

import app.dispatch.DispatchRunnable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * One worker thread runs the queue's tasks; a delayed task runs there as DispatchRunnable kind 26.
 */
class TaskQueue {
    private lateinit var thread: Thread
    /**
     * The factory records the thread it creates, which verifyIsCurrentThread compares against.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor { runnable -> Thread(runnable).also { thread = it } }

    @JvmField
    val executor: Executor = scheduler

    // Callers are on the queue's thread, so the task can't start before its future is stored.
    fun enqueueAfterDelay(timer: TimerKind, delayMs: Long, task: Runnable): DelayedTask {
        val delayed = DelayedTask(this, task)
        delayed.scheduledFuture = scheduler.schedule(DispatchRunnable(delayed, 26), delayMs, TimeUnit.MILLISECONDS)
        return delayed
    }

    fun verifyIsCurrentThread() {
        // Throws IllegalStateException off the queue's thread; before any task was submitted no
        // thread exists, and reading it throws.
        check(Thread.currentThread() === thread) { "Not on the queue's thread" }
    }
}
