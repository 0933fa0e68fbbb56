// Stands in for androidx.lifecycle's Lifecycle.Event (only the two events dispatched here).
package androidx.lifecycle

enum class n_2 { ON_PAUSE, ON_STOP }
