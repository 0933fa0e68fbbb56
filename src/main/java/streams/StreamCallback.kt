/*
 * A callback bound to the stream it acts on, typed as Any.
 */
package streams

class StreamCallback(@JvmField val stream: Any)
