package rtsp

/** The period's listener; [source] is an RtspMediaSource. */
class PeriodListener(@JvmField val source: Any?)
