/*
 * Owns a session's state, typed as Any.
 */
package session

class SessionOwner(@JvmField val state: Any)
