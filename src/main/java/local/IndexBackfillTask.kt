package local

class IndexBackfillTask(@JvmField val persistence: SqlDatabase, private val documentCache: DocumentCache, private val indexManager: IndexManager) {
    // Indexes the cached documents that are not indexed yet and returns how many were written.
    fun backfill(): Int {
        // A set difference, so documents already indexed are skipped: 5 cached with 3 indexed
        // writes 2.
        val fresh = documentCache.documents.keys - indexManager.indexed
        indexManager.indexed.addAll(fresh)
        return fresh.size
    }

    companion object {
        @JvmField
        val backfillDelay = 60_000L
    }
}
