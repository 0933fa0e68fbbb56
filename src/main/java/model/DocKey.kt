package model

data class DocKey(@JvmField val path: String) {
    companion object {
        @JvmField
        val EMPTY_SET = DocKeySet(emptySet())
    }
}
