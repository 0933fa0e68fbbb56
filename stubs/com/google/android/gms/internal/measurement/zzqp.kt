// Stands in for a Measurement SDK holder of one Long flag.
package com.google.android.gms.internal.measurement

object zzqp {
    private val flag = 500L

    @JvmStatic
    fun zzd() = flag
}
