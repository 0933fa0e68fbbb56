// Stands in for androidx.profileinstaller's receiver; no ART profile can be installed on this host.
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProfileInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // RESULT_UNSUPPORTED_ART_VERSION
        resultCode = 3
    }
}
