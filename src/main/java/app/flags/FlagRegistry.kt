package app.flags

import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpi
import com.google.android.gms.internal.measurement.zzpx
import com.google.android.gms.internal.measurement.zzqp

object FlagRegistry {
    @JvmField
    val entries: List<Any> = listOf(zzpi, zzpx, zzqp, zzpc)
}
