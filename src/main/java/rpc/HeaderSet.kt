package rpc

/** Headers as they arrived, in order; get() gives the last value under a name. */
class HeaderSet(vararg headers: Pair<String, String>) {
    /**
     * Names and values share indices: entry i is names[i] with values[i].
     */
    private val names = headers.map { it.first.toByteArray(Charsets.US_ASCII) }
    private val values = headers.map { it.second.toByteArray(Charsets.US_ASCII) }

    val size get() = names.size

    fun nameBytes(index: Int) = names[index]

    fun get(key: HeaderKey): Any? {
        // The last match wins and case is ignored; no match gives null without calling parse.
        val index = names.indexOfLast { String(it, Charsets.US_ASCII).equals(key.name, true) }
        return if (index < 0) null else key.parse(values[index])
    }

    companion object {
        @JvmField
        val ASCII_MARSHALLER: (String) -> Any? = { it }
    }
}
