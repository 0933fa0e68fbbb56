// Stands in for a Measurement SDK holder of one Boolean flag.
package com.google.android.gms.internal.measurement

object zzpi {
    private val flag = true

    @JvmStatic
    fun zza() = flag
}
