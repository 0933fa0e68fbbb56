/*
 * Holds the current user, the local storage and the remote connection; emitNewSnapshots passes
 * only the changes to the EventManager, which gives them to every sync listener.
 */
package app.tasks

import auth.User
import com.google.android.gms.tasks.TaskCompletionSource
import local.LocalStorage
import remote.RemoteConnection

class SyncManager(@JvmField var currentUser: User, @JvmField val localStorage: LocalStorage, @JvmField val remoteConnection: RemoteConnection, private val eventManager: EventManager) {
    /**
     * Maps an integer key to the completion sources that are still waiting on it.
     */
    @JvmField
    val pendingWritesCallbacks = HashMap<Int, List<TaskCompletionSource<Void>>>()

    fun emitNewSnapshots(changes: Any?, remoteEvent: Any?) = eventManager.onViewSnapshots(changes)
}
