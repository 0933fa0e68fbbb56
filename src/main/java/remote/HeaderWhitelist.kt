/*
 * A fixed set of lowercase header names, used as a whitelist.
 */
package remote

object HeaderWhitelist {
    @JvmField
    val NAMES = setOf("date", "x-google-backends", "x-google-service")
}
