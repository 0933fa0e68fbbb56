package app.plugin

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import app.channel.MethodResult

/**
 * The process-text plugin: lists the activities that process text and runs one for [activity],
 * which is null while the plugin is not attached.
 */
class ProcessTextPlugin(private val packageManager: PackageManager, @JvmField var activity: Activity?) {
    private val requests = HashMap<Int, MethodResult>()

    /** The text actions, by component name, with their labels. */
    fun queryTextActions(): Map<String, String> {
        val actions = HashMap<String, String>()
        // Lists only the activities that accept plain text for ACTION_PROCESS_TEXT.
        val infos = packageManager.queryIntentActivities(Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), 0)
        for (info in infos) {
            val name = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
            // Keys are short component names, the form processTextAction unflattens back into a
            // component.
            actions[name.flattenToShortString()] = info.loadLabel(packageManager).toString()
        }
        return actions
    }

    /** Starts [action] on [text]; its result answers [result] through onActivityResult. */
    fun processTextAction(action: String, text: String, readOnly: Boolean, result: MethodResult) {
        // Throws IllegalStateException before anything is stored when no activity is attached.
        val activity = checkNotNull(activity) { "Plugin not bound to an Activity" }
        // Keeps the code within 16 bits, e.g. hash 0x12345678 gives 0x5678. A pending result with
        // the same code is overwritten.
        val code = result.hashCode() and 0xffff
        requests[code] = result
        val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").setComponent(ComponentName.unflattenFromString(action))
        intent.putExtra(Intent.EXTRA_PROCESS_TEXT, text).putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly)
        activity.startActivityForResult(intent, code)
    }

    /** Answers the request [requestCode] with the processed text, or null when it was canceled. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // An unknown code, or one already answered, returns false; each request is answered at
        // most once.
        val result = requests.remove(requestCode) ?: return false
        // Any result code but RESULT_OK, or a missing extra, answers null.
        result.success(if (resultCode == Activity.RESULT_OK) data?.getStringExtra(Intent.EXTRA_PROCESS_TEXT) else null)
        return true
    }
}
