package X3

/** The network switch; [a] is true while the network is enabled. */
class s_2 {
    @JvmField var a = true

    fun c(enabled: Boolean) {
        a = enabled
    }
}
