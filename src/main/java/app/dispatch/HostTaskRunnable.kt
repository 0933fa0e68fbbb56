/*
 * Runs the TaskHost's task when kind is 3; any other kind does nothing.
 */
package app.dispatch

class HostTaskRunnable(@JvmField val host: TaskHost, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> host.task.run()
        }
    }
}
