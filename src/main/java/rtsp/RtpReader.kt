package rtsp

/** The RTP reader of a loadable. */
class RtpReader(@JvmField var hasReadFirstPacket: Boolean, @JvmField var firstTimestamp: Long, @JvmField var firstSequenceNumber: Int)
