/*
 * Declares a query by Uri that returns a Cursor or null, along with a close call.
 */
package fonts

import android.database.Cursor
import android.net.Uri

interface ContentQueryWrapper {
    fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor?

    fun close()
}
