/*
 * Notified when the upstream format changes.
 */
package upstream

interface UpstreamFormatChangedListener {
    fun onUpstreamFormatChanged()
}
