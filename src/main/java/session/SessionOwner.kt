package session

/** Holds the session's state in [a]. */
class SessionOwner(@JvmField val a: Any)
