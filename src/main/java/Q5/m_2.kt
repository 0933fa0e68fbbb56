package Q5

/** The event sink: hands each event to [a]. */
class m_2(@JvmField val a: (Any?) -> Unit) {
    fun b(event: Any?) = a(event)
}
