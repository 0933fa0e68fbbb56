/*
 * Declares how to look up a module's local and remote versions by name.
 */
package app.module

import android.content.Context

interface ModuleLoadStrategy {
    fun getLocalVersion(context: Context, name: String): Int

    fun getRemoteVersion(context: Context, name: String, force: Boolean): Int
}
