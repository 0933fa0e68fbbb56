package C5

/** The JSON message codec. */
class l_2 private constructor() {
    companion object {
        @JvmField val a = l_2()
    }
}
