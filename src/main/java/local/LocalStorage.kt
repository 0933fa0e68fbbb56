/*
 * Builds one user's index manager, mutation queue and document view over a single store; the
 * constructor runs initializeUserComponents, and a later call replaces all three for another user.
 */
package local

import auth.User
import holders.CompositeHolder
import services.ResourceView

class LocalStorage(@JvmField val persistence: SqlDatabase, @JvmField val bundleCache: BundleCache, user: User) {
    private val schema = DatabaseSchema(persistence)

    lateinit var indexManager: IndexManager
    lateinit var mutationQueue: CompositeHolder
    lateinit var localDocuments: ResourceView

    init {
        initializeUserComponents(user)
    }

    fun initializeUserComponents(user: User) {
        indexManager = schema.indexManager(user)
        // Built after the index manager, which both the queue and the view receive.
        mutationQueue = schema.mutationQueue(user, indexManager)
        localDocuments = ResourceView(schema.documentCache, mutationQueue, schema.overlayCache(user), indexManager)
    }
}
