package B0

/** A plugin of view [b] (an s5.m_2) with its delegate [c]. */
class b_2(@JvmField val b: Any?, @JvmField val c: Any?) {
    companion object {
        /** The cursor names' system types, built on first use. */
        @JvmField var d: Any? = null
    }
}
