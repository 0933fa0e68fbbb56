package D

import android.database.Cursor
import android.net.Uri

interface a_2 {
    fun i(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor?

    fun close()
}
