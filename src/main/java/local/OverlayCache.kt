/*
 * Writes one user's document overlays; saving the same uid and path again replaces the row,
 * because those two columns form the table's primary key.
 */
package local

import auth.User
import model.DocKey

class OverlayCache(private val database: SqlDatabase, private val user: User) {
    fun saveOverlay(key: DocKey, largestBatchId: Int) = database.execute(
        "INSERT OR REPLACE INTO document_overlays (uid, path, largest_batch_id) VALUES (?, ?, ?)",
        arrayOf(user.uid, key.path, largestBatchId)
    )
}
