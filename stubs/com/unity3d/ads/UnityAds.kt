// Stands in for the ad SDK's entry class; only its show-completion states are used.
package com.unity3d.ads

class UnityAds {
    enum class UnityAdsShowCompletionState { SKIPPED, COMPLETED }
}
