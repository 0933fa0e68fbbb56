/*
 * Ties the online state tracker to the write and watch streams, and records whether the network is
 * enabled.
 */
package remote

import rpc.CallStatus

class RemoteConnection(@JvmField val onlineStateTracker: OnlineStateTracker, @JvmField val writeStream: WriteChannel, @JvmField val watchStream: WatchChannel) {
    @JvmField
    var networkEnabled = false

    // Stops both streams.
    fun disableNetworkInternal() {
        // Status code 0 is OK, so both streams close without an error.
        writeStream.close(StreamState.Initial, CallStatus(0, null))
        watchStream.close(StreamState.Initial, CallStatus(0, null))
    }

    fun enableNetwork() {
        networkEnabled = true
    }
}
