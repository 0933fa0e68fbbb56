package a4

/** A document key, ordered by its path [a]. */
class h_2(@JvmField val a: String) : Comparable<h_2> {
    override fun compareTo(other: h_2) = a.compareTo(other.a)
}
