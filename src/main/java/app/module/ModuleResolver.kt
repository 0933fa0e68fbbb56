/*
 * Declares how to resolve a named module, with a strategy, into a ResolveResult.
 */
package app.module

import android.content.Context
import app.resolve.ResolveResult

interface ModuleResolver {
    fun resolveModule(context: Context, name: String, strategy: ModuleLoadStrategy): ResolveResult
}
