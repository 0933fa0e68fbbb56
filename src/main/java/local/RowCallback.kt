package local

import android.database.Cursor
import java.util.function.Consumer

/**
 * Kind 1 sets found[0] when a row's first column equals BUILD_OVERLAYS; any other kind ignores
 * every row.
 */
class RowCallback(@JvmField val found: Array<Boolean>, @JvmField val kind: Int) : Consumer<Cursor> {
    override fun accept(row: Cursor) {
        when (kind) {
            1 -> if (row.getString(0) == "BUILD_OVERLAYS") found[0] = true
        }
    }
}
