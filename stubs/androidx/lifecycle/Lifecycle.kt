// Stands in for androidx.lifecycle.Lifecycle: only the two events dispatched here.
package androidx.lifecycle

class Lifecycle {
    enum class Event { ON_PAUSE, ON_STOP }
}
