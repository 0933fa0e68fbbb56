package local

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.util.function.Consumer

class Query(private val db: SQLiteDatabase, private val sql: String) {
    /**
     * Closes the cursor with use, both after the last row and when the callback throws.
     */
    fun forEachRow(callback: Consumer<Cursor>) {
        openCursor().use { cursor ->
            while (cursor.moveToNext()) {
                callback.accept(cursor)
            }
        }
    }

    /**
     * Runs the SQL with no bound arguments; the caller must close the returned cursor.
     */
    fun openCursor(): Cursor = db.rawQuery(sql, null)
}
