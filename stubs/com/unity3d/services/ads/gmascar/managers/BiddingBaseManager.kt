// Stands in for the ad SDK's bidding manager: it only records what it is handed.
package com.unity3d.services.ads.gmascar.managers

import com.unity3d.services.ads.gmascar.models.BiddingSignals

class BiddingBaseManager {
    @JvmField
    var signals: BiddingSignals? = null

    @JvmField
    var failure: String? = null

    @JvmField
    var requested = false

    companion object {
        @JvmStatic
        fun a(manager: BiddingBaseManager?, signals: BiddingSignals?) {
            manager!!.signals = signals
        }

        @JvmStatic
        fun b(manager: BiddingBaseManager?, failure: String?) {
            manager!!.failure = failure
        }

        @JvmStatic
        fun c(manager: BiddingBaseManager) {
            manager.requested = true
        }
    }
}
