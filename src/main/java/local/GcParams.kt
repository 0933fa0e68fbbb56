/*
 * Holds the document limit for one collection, plus a fixed initial delay of 60,000.
 */
package local

class GcParams(@JvmField val maxDocuments: Int) {
    companion object {
        @JvmField
        val initialDelay = 60_000L
    }
}
