package app.plugin

import android.content.Context
import android.content.res.Configuration
import app.channel.MethodCall
import app.channel.MethodCallHandler
import app.channel.MethodResult
import java.util.Locale

/** Kind 4 handles the scribe channel of [target]. As the localization delegate, [target] is a Context. */
class PluginDelegate(@JvmField val target: Any?, @JvmField val kind: Int) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (kind) {
            // Stylus handwriting is not served by this app.
            4 -> result.notImplemented()
        }
    }

    /** The string resource named [key], in [locale] when one is given; null when there is none. */
    fun getStringResource(key: String, locale: String?): String? {
        val context = target as Context
        var resources = context.resources
        if (locale != null) {
            // Works on a copy, so the context's own configuration keeps its locale.
            val config = Configuration(resources.configuration)
            config.setLocale(Locale.forLanguageTag(locale))
            // Only the derived context's resources use the requested locale; the original context
            // is left unchanged.
            resources = context.createConfigurationContext(config).resources
        }
        val id = resources.getIdentifier(key, "string", context.packageName)
        // getIdentifier returns 0 when the package has no string of that name.
        return if (id != 0) resources.getString(id) else null
    }
}
