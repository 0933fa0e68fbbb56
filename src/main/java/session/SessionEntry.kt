/*
 * A session entry keyed by a slot key, which may be null.
 */
package session

class SessionEntry(@JvmField val slotKey: Any?)
