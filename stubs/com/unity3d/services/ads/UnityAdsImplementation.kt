// Stands in for the ad SDK: no ad server here, so loads report at once and no token is ever issued.
package com.unity3d.services.ads

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsTokenListener

object UnityAdsImplementation {
    @JvmStatic
    fun a(listener: IUnityAdsLoadListener?, placementId: String?) {
        listener?.onUnityAdsAdLoaded(placementId)
    }

    @JvmStatic
    fun b(listener: IUnityAdsTokenListener) = listener.onUnityAdsTokenReady(null)
}
