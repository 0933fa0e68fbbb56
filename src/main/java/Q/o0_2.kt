package Q

/** The initial state. */
class o0_2 private constructor() : m0_2(0) {
    companion object {
        @JvmField val b = o0_2()
    }
}
