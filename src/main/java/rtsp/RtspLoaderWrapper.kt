package rtsp

/** A loader of [loadInfo]; [bufferedPositionUs] is the position it buffered. */
class RtspLoaderWrapper(@JvmField val loadInfo: RtpLoadInfo, @JvmField var bufferedPositionUs: Long) {
    @JvmField var canceled = false

    fun cancel() {
        // Only marks the loader; getBufferedPositionUs then skips it.
        canceled = true
    }
}
