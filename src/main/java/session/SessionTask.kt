/*
 * A task bound to the SessionOwner it acts for.
 */
package session

class SessionTask(@JvmField val owner: SessionOwner)
