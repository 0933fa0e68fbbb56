// Stands in for androidx.lifecycle's ProcessLifecycleOwner: started (a) and resumed (b) counts, pause/stop sent (c, d), its registry (f).
package androidx.lifecycle

class L_2(@JvmField var a: Int, @JvmField var b: Int) {
    @JvmField
    var c = false

    @JvmField
    var d = false

    @JvmField
    val f = Registry()

    // Keeps the events handled, in order.
    class Registry {
        @JvmField
        val events = ArrayList<n_2>()

        fun e(event: n_2) {
            events.add(event)
        }
    }
}
