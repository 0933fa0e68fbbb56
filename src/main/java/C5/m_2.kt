package C5

/** The JSON method codec. */
class m_2 private constructor() {
    companion object {
        @JvmField val a = m_2()
    }
}
