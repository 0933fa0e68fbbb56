/*
 * An IOException that wraps the cause of a failed channel open, as UdpDataChannel.Source does.
 */
package app.datasource

class ChannelOpenException(cause: Throwable) : java.io.IOException(cause)
