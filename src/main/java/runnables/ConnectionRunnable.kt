/*
 * Runs a connection step chosen by kind: kind 19 marks the connection connected, and any other
 * kind does nothing.
 */
package runnables

import work.Connection

class ConnectionRunnable(@JvmField val connection: Connection, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            19 -> connection.connected = true
        }
    }
}
