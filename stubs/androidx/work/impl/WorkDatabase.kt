// Stands in for androidx.work's Room database: an in-memory SQLite store with its preference table.
package androidx.work.impl

import android.database.sqlite.SQLiteDatabase
import i2.c_2

class WorkDatabase {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE Preference (`key` TEXT PRIMARY KEY, long_value INTEGER)")
    }

    fun c() = db.beginTransaction()

    fun h() = db.setTransactionSuccessful()

    fun f() = db.endTransaction()

    fun j() = Dao()

    /** The preference dao. */
    inner class Dao {
        fun n(key: String): Long? =
            db.rawQuery("SELECT long_value FROM Preference WHERE `key` = ?", arrayOf(key)).use { if (it.moveToFirst()) it.getLong(0) else null }

        fun t(preference: c_2) = db.execSQL("INSERT OR REPLACE INTO Preference VALUES (?, ?)", arrayOf(preference.a, preference.b))
    }
}
