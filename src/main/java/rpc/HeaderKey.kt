package rpc

abstract class HeaderKey(@JvmField val name: String) {
    abstract fun parse(value: ByteArray): Any?

    companion object {
        @JvmField
        val VALID_CHARS = "-_.0123456789abcdefghijklmnopqrstuvwxyz"
    }
}
