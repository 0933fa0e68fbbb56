package app.tasks

import api.ChangeListener
import java.util.concurrent.Executor

/** Hands each event on to [listener] through [executor]. */
class QueuedEventListener(private val executor: Executor, private val listener: ChangeListener) : ChangeListener {
    override fun onEvent(value: Any?, error: Exception?) {
        // Returns at once; the listener runs whenever the executor gets to it.
        executor.execute { listener.onEvent(value, error) }
    }
}
