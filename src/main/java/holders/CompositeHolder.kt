package holders

import com.google.protobuf.ByteString
import mutations.MutationBatch

/**
 * Holds a call's client, function and queue; as a user's mutation queue it holds that user's batches.
 */
class CompositeHolder(@JvmField val clientRef: Any?, @JvmField val functionRef: Any?, @JvmField val queueRef: Any?) {
    @JvmField
    val batches = ArrayList<MutationBatch>()

    @JvmField
    var lastStreamToken: ByteString? = null

    @JvmField
    var started = false

    /**
     * Returns the same live list as getAllMutationBatches, so changes show through both.
     */
    fun entries(): Iterable<Any?> = batches

    fun getAllMutationBatches(): List<MutationBatch> = batches

    fun setLastStreamToken(token: ByteString?) {
        lastStreamToken = token
    }

    fun start() {
        started = true
    }
}
