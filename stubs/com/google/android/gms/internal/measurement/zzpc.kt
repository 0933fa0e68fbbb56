// Stands in for a Measurement SDK holder of two Long flags.
package com.google.android.gms.internal.measurement

object zzpc {
    private val flagE = 60000L
    private val flagAl = 100L

    @JvmStatic
    fun zze() = flagE

    @JvmStatic
    fun zzal() = flagAl
}
