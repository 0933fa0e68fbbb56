// Stands in for the app store: every purchase query answers unpaid (no purchases).
package com.unity3d.services.store.core.api

object Store {
    @JvmField
    val purchases = HashMap<Int?, List<String>>()

    @JvmStatic
    fun a(operationId: Int?, purchaseType: String?) {
        purchases[operationId] = emptyList()
    }
}
