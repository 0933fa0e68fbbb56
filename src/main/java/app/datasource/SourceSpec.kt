/*
 * Holds the Uri that a source opens; UdpDataChannel.Source reads its host and port.
 */
package app.datasource

class SourceSpec(@JvmField val uri: android.net.Uri)
