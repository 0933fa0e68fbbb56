package api

/** [enabled] is true while the network is enabled. */
class NetworkSwitch {
    @JvmField var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
