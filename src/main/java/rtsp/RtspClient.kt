package rtsp

/** The RTSP client; [state] is 1 when ready, 2 when playing. */
class RtspClient(@JvmField var state: Int)
