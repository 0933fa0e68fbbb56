// Stands in for a Measurement SDK holder of one Boolean flag.
package com.google.android.gms.internal.measurement

object zzpx {
    private val flag = false

    @JvmStatic
    fun zza() = flag
}
