// Stands in for the ad SDK's banner: it only records that it was loaded.
package com.unity3d.services.banners

class BannerView {
    @JvmField
    var loaded = false

    companion object {
        @JvmStatic
        fun a(view: BannerView) {
            view.loaded = true
        }
    }
}
