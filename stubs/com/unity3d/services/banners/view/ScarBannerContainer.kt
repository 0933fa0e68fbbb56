// Stands in for the ad SDK's banner container: it only records that it was shown.
package com.unity3d.services.banners.view

class ScarBannerContainer {
    @JvmField
    var shown = false

    companion object {
        @JvmStatic
        fun a(container: ScarBannerContainer) {
            container.shown = true
        }
    }
}
