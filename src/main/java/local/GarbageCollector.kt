package local

class GarbageCollector(@JvmField val persistence: SqlDatabase, private val documentCache: DocumentCache) {
    // Evicts the earliest cached documents beyond the params' limit.
    fun collect(params: GcParams): GcResults {
        val documents = documentCache.documents
        // Never negative. With 120 documents and a limit of 100, the 20 earliest inserted are
        // removed; take copies the keys before removal.
        val removed = maxOf(documents.size - params.maxDocuments, 0)
        documents.keys.take(removed).forEach(documents::remove)
        return GcResults(removed)
    }
}
