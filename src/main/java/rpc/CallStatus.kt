/*
 * An RPC status in which code 0 means OK; equality compares both the code and the description.
 */
package rpc

data class CallStatus(@JvmField val code: Int, @JvmField val description: String?) {
    fun isOk() = code == 0
}
