// Stands in for the fragment library's animation effect; b is its animation info.
package androidx.fragment.app

import android.view.View

class f_2(@JvmField val b: Info) {
    // Stands in for the animation info: the view that it animates, and whether its effect is done.
    class Info(@JvmField val view: View?) {
        @JvmField var completed = false

        fun completeSpecialEffect() {
            completed = true
        }
    }
}
