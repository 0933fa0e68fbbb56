package model

/** An immutable set of document keys; insert() gives a new set. */
class DocKeySet(@JvmField val keys: Set<DocKey>) {
    /**
     * Leaves this set unchanged; inserting a key already present gives an equal set.
     */
    fun insert(key: DocKey) = DocKeySet(keys + key)
}
