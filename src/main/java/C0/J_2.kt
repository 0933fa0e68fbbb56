package C0

import android.net.Uri

/** A track's timing: [a] its start time (RTP timestamp), [b] its first sequence number, [c] its uri. */
class J_2(@JvmField val a: Long, @JvmField val b: Int, @JvmField val c: Uri)
