/*
 * Declares a delegate that takes a PointerIcon, which may be null, for a view.
 */
package app.plugin

import android.view.PointerIcon

interface MouseCursorViewDelegate {
    fun setPointerIcon(pointerIcon: PointerIcon?)
}
