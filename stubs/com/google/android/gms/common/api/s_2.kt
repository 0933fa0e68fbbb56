// Stands in for com.google.android.gms.common.api.Result.
package com.google.android.gms.common.api

interface s_2
