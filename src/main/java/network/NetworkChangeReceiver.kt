/*
 * Maps each connectivity broadcast to a Reachability and hands it to the given callback.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import remote.Reachability

/** Reports each connectivity broadcast as a reachability. */
class NetworkChangeReceiver(private val onChange: (Reachability) -> Unit) : BroadcastReceiver() {
    /**
     * A broadcast without the no-connectivity extra counts as reachable, because the lookup
     * defaults to false.
     */
    override fun onReceive(context: Context, intent: Intent) = onChange(
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) Reachability.UNREACHABLE else Reachability.REACHABLE
    )
}
