// Stands in for Play services' PendingResultUtil.ResultConverter.
package com.google.android.gms.common.internal

interface s_2 {
    fun e(result: com.google.android.gms.common.api.s_2?): Any?
}
