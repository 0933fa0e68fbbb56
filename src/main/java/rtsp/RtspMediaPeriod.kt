package rtsp

import android.os.Handler
import java.io.IOException

/**
 * An RTSP media period. [pendingSeekPositionUsForTcpRetry] is a seek kept for the retry over TCP;
 * [prepared] is set once prepared.
 */
class RtspMediaPeriod(@JvmField val handler: Handler, @JvmField val client: RtspClient, @JvmField val listener: PeriodListener) {
    /**
     * Holds RtspLoaderWrapper entries; getBufferedPositionUs casts each one and fails on anything
     * else.
     */
    @JvmField val loaderWrappers = ArrayList<Any?>()
    @JvmField val selectedLoadInfos = ArrayList<Any?>()
    /**
     * Long.MIN_VALUE + 1 marks these three as unset; isSeekPending tests for that value.
     */
    @JvmField var requestedSeekPositionUs = -9223372036854775807L
    @JvmField var pendingSeekPositionUs = -9223372036854775807L
    @JvmField var pendingSeekPositionUsForTcpRetry = -9223372036854775807L
    @JvmField var notifyDiscontinuity = false
    @JvmField var prepared = false
    @JvmField var portBindingRetryCount = 0
    @JvmField var isUsingRtpTcp = false
    @JvmField var preparationError: IOException? = null
    @JvmField var playbackException: RtspPlaybackException? = null

    /**
     * True for any value but the unset one, including a seek to 0.
     */
    fun isSeekPending() = pendingSeekPositionUs != -9223372036854775807L

    /** The least position buffered by the running loaders; Long.MIN_VALUE (end of source) when none runs. */
    fun getBufferedPositionUs(): Long = loaderWrappers.filter { !(it as RtspLoaderWrapper).canceled }.minOfOrNull { (it as RtspLoaderWrapper).bufferedPositionUs } ?: Long.MIN_VALUE

    /** Seeks to [positionUs]: it is pending until playback starts there. */
    fun seekToUs(positionUs: Long) {
        // Both are set; only the pending one makes isSeekPending true.
        requestedSeekPositionUs = positionUs
        pendingSeekPositionUs = positionUs
    }

    companion object {
        /** Restarts [period] over TCP. */
        @JvmStatic
        fun retryWithRtpTcp(period: RtspMediaPeriod) {
            period.isUsingRtpTcp = true
        }
    }
}
