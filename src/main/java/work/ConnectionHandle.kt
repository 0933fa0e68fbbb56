/*
 * A handle that gives access to its Connection.
 */
package work

class ConnectionHandle(@JvmField val connection: Connection)
