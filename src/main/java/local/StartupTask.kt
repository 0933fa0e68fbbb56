/*
 * Kind 0 starts the storage's index manager and kind 1 its mutation queue; get returns null for
 * every kind.
 */
package local

import java.util.function.Supplier

class StartupTask(@JvmField val storage: LocalStorage, @JvmField val kind: Int) : Supplier<Any?> {
    override fun get(): Any? {
        when (kind) {
            0 -> storage.indexManager.start()
            1 -> storage.mutationQueue.start()
        }
        return null
    }
}
