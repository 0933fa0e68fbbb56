// Stands in for androidx.lifecycle's ProcessLifecycleOwner: its started and resumed counts, whether pause and stop were sent, and its registry.
package androidx.lifecycle

class ProcessLifecycleOwner(@JvmField var startedCounter: Int, @JvmField var resumedCounter: Int) {
    @JvmField
    var pauseSent = false

    @JvmField
    var stopSent = false

    @JvmField
    val registry = LifecycleRegistry()

    // Keeps the events handled, in order.
    class LifecycleRegistry {
        @JvmField
        val events = ArrayList<Lifecycle.Event>()

        fun handleLifecycleEvent(event: Lifecycle.Event) {
            events.add(event)
        }
    }
}
