package services

import android.graphics.Typeface
import holders.CompositeHolder
import local.DocumentCache
import local.IndexManager
import local.OverlayCache
import model.DocKey
import model.DocKeySet

/**
 * Either a loaded emoji font (typeface and metadata) or a user's view of the local documents
 * with the overlays of its queued mutations.
 */
class ResourceView {
    @JvmField
    var typeface: Typeface? = null

    @JvmField
    var metadata: Any? = null

    private var documentCache: DocumentCache? = null
    private var mutationQueue: CompositeHolder? = null
    private var overlayCache: OverlayCache? = null

    /**
     * Font form: the document fields stay null.
     */
    constructor(typeface: Typeface, metadata: Any?) {
        this.typeface = typeface
        this.metadata = metadata
    }

    constructor(documentCache: DocumentCache, mutationQueue: CompositeHolder, overlayCache: OverlayCache, indexManager: IndexManager) {
        this.documentCache = documentCache
        this.mutationQueue = mutationQueue
        this.overlayCache = overlayCache
    }

    /**
     * Only valid for the document form; on the font form the !! throws NullPointerException.
     */
    fun getDocuments(keys: DocKeySet) = documentCache!!.getAll(keys.keys)

    // Each document's overlay is the latest batch of the queue that changes it.
    fun recalculate(documents: Map<Any?, Any?>) {
        for (key in documents.keys) {
            // last() throws NoSuchElementException when no batch changes the key, so every key
            // needs a batch that changes it.
            val batch = mutationQueue!!.batches.last { key in it.keys() }
            // Keys must be DocKeys, or the cast fails.
            overlayCache!!.saveOverlay(key as DocKey, batch.batchId)
        }
    }
}
