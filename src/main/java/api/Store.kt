package api

/** ensureNetworkSwitch() makes the [networkSwitch] on first use. */
class Store {
    @JvmField var networkSwitch: Any? = null

    fun ensureNetworkSwitch() {
        if (networkSwitch == null) networkSwitch = NetworkSwitch()
    }
}
