package rtsp

import android.net.Uri

/** A track's timing: its start time as an RTP timestamp, its first sequence number and its uri. */
class RtspTrackTiming(@JvmField val rtpTimestamp: Long, @JvmField val sequenceNumber: Int, @JvmField val uri: Uri)
