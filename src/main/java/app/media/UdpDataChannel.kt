/*
 * Exposes a UDP DatagramSocket as a DataChannel: Source.open binds the socket from a SourceSpec's
 * host and port, getLocalPort reads the port it bound, and close releases the socket.
 * pairedChannel only holds a link to another channel.
 */
package app.media

import app.datasource.ChannelOpenException
import app.datasource.SourceSpec
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException

class UdpDataChannel : DataChannel {
    @JvmField
    val dataSource = Source()

    @JvmField
    var pairedChannel: UdpDataChannel? = null

    /**
     * Throws NullPointerException when Source.open has not bound a socket yet.
     */
    fun getLocalPort() = dataSource.socket!!.localPort

    override fun close() {
        // Does nothing when no socket was ever opened.
        dataSource.socket?.close()
    }

    class Source {
        @JvmField
        var socket: DatagramSocket? = null

        // Binds to the spec's host and port; port 0 takes any free one.
        @Throws(ChannelOpenException::class)
        fun open(spec: SourceSpec) {
            try {
                socket = DatagramSocket(InetSocketAddress(spec.uri.host, spec.uri.port))
            } catch (e: SocketException) {
                throw ChannelOpenException(e)
            }
        }
    }
}
