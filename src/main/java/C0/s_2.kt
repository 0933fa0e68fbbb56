package C0

/** A loader of [a]; [b] is the position it buffered, [d] is set once it is canceled. */
class s_2(@JvmField val a: r_2, @JvmField var b: Long) {
    @JvmField var d = false

    fun a() {
        d = true
    }
}
