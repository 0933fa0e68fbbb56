package E5

import android.view.PointerIcon

interface b_2 {
    fun setPointerIcon(pointerIcon: PointerIcon?)
}
