/*
 * Holds mutable local and remote versions and a selection for one module resolution.
 */
package app.resolve

class ResolveResult {
    @JvmField
    var localVersion = 0

    @JvmField
    var remoteVersion = 0

    @JvmField
    var selection = 0
}
