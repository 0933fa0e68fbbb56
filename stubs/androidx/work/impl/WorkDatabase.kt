// Stands in for androidx.work's Room database: an in-memory SQLite store with its preference table.
package androidx.work.impl

import android.database.sqlite.SQLiteDatabase
import androidx.work.impl.model.Preference

class WorkDatabase {
    /**
     * Rows live only in memory and vanish with the instance, unlike WorkManager's Room database,
     * which is stored on disk.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE Preference (`key` TEXT PRIMARY KEY, long_value INTEGER)")
    }

    fun beginTransaction() = db.beginTransaction()

    fun setTransactionSuccessful() = db.setTransactionSuccessful()

    fun endTransaction() = db.endTransaction()

    fun preferenceDao() = PreferenceDao()

    inner class PreferenceDao {
        fun getLongValue(key: String): Long? =
            db.rawQuery("SELECT long_value FROM Preference WHERE `key` = ?", arrayOf(key)).use { if (it.moveToFirst()) it.getLong(0) else null }

        fun insertPreference(preference: Preference) = db.execSQL("INSERT OR REPLACE INTO Preference VALUES (?, ?)", arrayOf(preference.key, preference.value))
    }
}
