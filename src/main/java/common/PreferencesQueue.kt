/*
 * Holds a deque of strings together with the SharedPreferences, key and separator that go with it.
 */
package common

import android.content.SharedPreferences
import java.util.ArrayDeque

class PreferencesQueue(@JvmField val preferences: SharedPreferences, @JvmField val key: String, @JvmField val items: ArrayDeque<String>, @JvmField val separator: String)
