/*
 * Wraps an SQLiteDatabase: construction makes the five tables in TABLES, execute binds arguments
 * into a statement, and runTransaction runs a Supplier between begin and end calls and returns its
 * value.
 */
package local

import android.database.sqlite.SQLiteDatabase
import java.util.function.Supplier
import logging.DebugLog

/**
 * The SQLite store: creates its tables and runs named transactions.
 */
class SqlDatabase(@JvmField val db: SQLiteDatabase) {
    /**
     * IF NOT EXISTS means that opening an existing database keeps its tables and rows.
     */
    init {
        for (table in TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table")
        }
    }

    fun execute(sql: String, args: Array<Any?>) = db.execSQL(sql, args)

    fun runTransaction(action: String, body: Supplier<*>): Any? {
        // Level 1 is debug, so this line is printed only while DebugLog's debug logging is on.
        DebugLog.log("SqlDatabase", "Starting transaction: %s", 1, action)
        db.beginTransaction()
        try {
            val result = body.get()
            // Reached only when body returns normally; if body throws, the transaction is ended in
            // finally without being marked successful, so SQLite rolls it back.
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        private val TABLES = arrayOf(
            "data_migrations (migration_name TEXT PRIMARY KEY)",
            "mutation_queues (uid TEXT)",
            "mutations (uid TEXT, batch_id INTEGER, path TEXT)",
            "document_overlays (uid TEXT, path TEXT, largest_batch_id INTEGER, PRIMARY KEY (uid, path))",
            "bundles (bundle_id TEXT PRIMARY KEY, schema_version INTEGER, create_time_seconds INTEGER, create_time_nanos INTEGER, total_documents INTEGER, total_bytes INTEGER)"
        )
    }
}
