/*
 * Keeps documents in insertion order; getAll maps each requested key to its document, or to null
 * when the key is missing.
 */
package local

class DocumentCache {
    @JvmField
    val documents = LinkedHashMap<Any?, Any?>()

    fun getAll(keys: Set<*>): Map<Any?, Any?> = keys.associateWith { documents[it] }
}
