/*
 * Holds a connectivity manager and a context, both typed as Any.
 */
package support

class ConnectivityWatcher(@JvmField val connectivityManager: Any, @JvmField val context: Any)
