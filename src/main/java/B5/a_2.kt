package B5

import C5.o_2
import C5.q_2
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Kind 4 handles the scribe channel of [a]. As the localization delegate, [a] is a Context. */
class a_2(@JvmField val a: Any?, @JvmField val b: Int) : C5.p_2 {
    override fun onMethodCall(call: o_2, result: q_2) {
        when (b) {
            // Stylus handwriting is not served by this app.
            4 -> result.notImplemented()
        }
    }

    /** The string resource named [key], in [locale] when one is given; null when there is none. */
    fun s(key: String, locale: String?): String? {
        val context = a as Context
        var resources = context.resources
        if (locale != null) {
            val config = Configuration(resources.configuration)
            config.setLocale(Locale.forLanguageTag(locale))
            resources = context.createConfigurationContext(config).resources
        }
        val id = resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) resources.getString(id) else null
    }
}
