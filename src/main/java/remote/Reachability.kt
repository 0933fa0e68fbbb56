/*
 * Whether the network is reachable, as the network watchers report it.
 */
package remote

enum class Reachability { REACHABLE, UNREACHABLE }
