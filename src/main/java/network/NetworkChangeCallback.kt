/*
 * Turns platform network callbacks into reachability: onAvailable reports REACHABLE and onLost
 * reports UNREACHABLE to the given function.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import remote.Reachability

class NetworkChangeCallback(private val onChange: (Reachability) -> Unit) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = onChange(Reachability.REACHABLE)

    override fun onLost(network: Network) = onChange(Reachability.UNREACHABLE)
}
