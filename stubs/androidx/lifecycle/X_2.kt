// Stands in for the androidx-packaged delayed-task handle: its queue (d), its task (b) and the pending future (c).
package androidx.lifecycle

class X_2(@JvmField val d: Any?, @JvmField val b: Any?) {
    @JvmField
    var c: Any? = null

    // Marks the task done, so it no longer counts as pending.
    fun C() {
        c = null
    }

    companion object {
        private val injector = Any()

        // The shared injector instance.
        @JvmStatic
        fun A(): Any = injector
    }
}
