/*
 * Builds each user's storage pieces over one SqlDatabase: a DocumentCache that every user shares,
 * index managers, mutation queues loaded from the mutations table, and overlay caches. Queries and
 * statements go straight to the database.
 */
package local

import auth.User
import holders.CompositeHolder
import model.DocKey
import mutations.Mutation
import mutations.MutationBatch

class DatabaseSchema(@JvmField val database: SqlDatabase) {
    @JvmField
    val documentCache = DocumentCache()

    fun query(sql: String) = Query(database.db, sql)

    fun execute(sql: String, vararg args: Any?) = database.execute(sql, arrayOf(*args))

    fun indexManager(user: User) = IndexManager(user)

    // Loads the user's batches, one per batch id, in batch order.
    fun mutationQueue(user: User, indexManager: IndexManager): CompositeHolder {
        val queue = CompositeHolder(null, null, null)
        // A LinkedHashMap keeps batch ids in the query's ascending order, so rows with ids 3, 3
        // and 5 give batch 3 with two mutations, then batch 5.
        val mutations = LinkedHashMap<Int, MutableList<Mutation>>()
        database.db.rawQuery("SELECT batch_id, path FROM mutations WHERE uid = ? ORDER BY batch_id", arrayOf(user.uid)).use { cursor ->
            while (cursor.moveToNext()) {
                // Each row's path becomes one Mutation under its batch id; getOrPut creates the
                // list on the first row of a batch.
                mutations.getOrPut(cursor.getInt(0)) { ArrayList() }.add(Mutation(DocKey(cursor.getString(1))))
            }
        }
        mutations.mapTo(queue.batches) { MutationBatch(it.key, it.value) }
        return queue
    }

    fun overlayCache(user: User) = OverlayCache(database, user)
}
