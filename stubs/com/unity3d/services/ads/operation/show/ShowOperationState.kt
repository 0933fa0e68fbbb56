// Stands in for the ad SDK's show operation: it only records how the show went.
package com.unity3d.services.ads.operation.show

import com.unity3d.ads.UnityAds

class ShowOperationState {
    @JvmField
    var started = false

    @JvmField
    var failure: String? = null

    @JvmField
    var completion: UnityAds.UnityAdsShowCompletionState? = null

    companion object {
        @JvmStatic
        fun a(state: ShowOperationState) {
            state.started = true
        }

        @JvmStatic
        fun b(state: ShowOperationState?, failure: String?) {
            state!!.failure = failure
        }

        @JvmStatic
        fun d(state: ShowOperationState?, completion: UnityAds.UnityAdsShowCompletionState?) {
            state!!.completion = completion
        }
    }
}
