package C0

import android.net.Uri

class Track(@JvmField val b: Uri)
