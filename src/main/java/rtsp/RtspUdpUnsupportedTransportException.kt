package rtsp

/** The server does not support RTP over UDP. */
class RtspUdpUnsupportedTransportException(message: String) : RtspPlaybackException(message, null)
