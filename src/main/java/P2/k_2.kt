package P2

/** The client; Q() makes its network switch [b] on first use. */
class k_2 {
    @JvmField var b: Any? = null

    fun Q() {
        if (b == null) b = X3.s_2()
    }
}
