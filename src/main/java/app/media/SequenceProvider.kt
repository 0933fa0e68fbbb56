/*
 * Declares a provider that opens a DataChannel by id, failing with ChannelOpenException.
 */
package app.media

import app.datasource.ChannelOpenException

interface SequenceProvider {
    @Throws(ChannelOpenException::class)
    fun openChannel(id: Int): DataChannel
}
