/*
 * A named header key that knows how to parse a raw value.
 */
package rpc

abstract class HeaderKey(@JvmField val name: String) {
    abstract fun parse(value: ByteArray): Any?
}
