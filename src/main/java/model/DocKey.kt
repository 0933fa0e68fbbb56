package model

/** A document key, ordered by its path. */
data class DocKey(@JvmField val path: String) : Comparable<DocKey> {
    override fun compareTo(other: DocKey) = path.compareTo(other.path)

    companion object {
        // Shared by all callers; insert() returns a new set, so this one always stays empty.
        @JvmField
        val EMPTY_SET = DocKeySet(emptySet())
    }
}
