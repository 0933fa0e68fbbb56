/*
 * Wraps the context object, typed as Any, that a client works with.
 */
package remote

class RemoteClient(@JvmField val context: Any)
