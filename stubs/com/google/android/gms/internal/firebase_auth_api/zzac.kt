// Stands in for Firebase Auth's message helper: it hands the message on as it is.
package com.google.android.gms.internal.firebase_auth_api

object zzac {
    @JvmStatic
    fun zzb(message: String?) = message
}
