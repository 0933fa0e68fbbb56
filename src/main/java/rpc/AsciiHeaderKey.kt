/*
 * Parses a header by decoding its bytes as US-ASCII and handing the text to the marshaller.
 */
package rpc

class AsciiHeaderKey(name: String, private val marshaller: (String) -> Any?) : HeaderKey(name) {
    override fun parse(value: ByteArray) = marshaller(String(value, Charsets.US_ASCII))
}
