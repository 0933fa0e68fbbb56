package app.plugin

import app.channel.MethodCall
import app.channel.MethodCallHandler
import app.channel.MethodResult

class NavigationHandler(@JvmField val kind: Int) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        // Any other kind leaves the call unanswered.
        when (kind) {
            // Navigation: no handler of its own, but every call gets a reply.
            3 -> result.success(null)
        }
    }
}
