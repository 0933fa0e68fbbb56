package mediautil

import android.os.Build

object Platform {
    @JvmField
    val SDK_INT = Build.VERSION.SDK_INT
}
