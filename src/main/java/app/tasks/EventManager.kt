/*
 * Keeps a set of sync listeners and, for each view snapshot, calls every listener with that
 * snapshot and a null error.
 */
package app.tasks

import api.ChangeListener

class EventManager {
    @JvmField
    val syncListeners = HashSet<ChangeListener>()

    fun onViewSnapshots(snapshots: Any?) {
        for (listener in syncListeners) {
            listener.onEvent(snapshots, null)
        }
    }
}
