// Stands in for the fragment library's animation effect, which holds its animation info.
package androidx.fragment.app

import android.view.View

class AnimationEffect(@JvmField val animationInfo: AnimationInfo) {
    // Stands in for the animation info: the view that it animates, and whether its effect is done.
    class AnimationInfo(@JvmField val view: View?) {
        @JvmField var completed = false

        fun completeSpecialEffect() {
            completed = true
        }
    }
}
