// Stand-in for the Unity Ads SDK's banners (package com.unity3d.services.banners): ad services are
// not rebuilt. The banner is a real View.
package com.unity3d.services.banners

import android.app.Activity
import android.content.Context
import android.view.View
import com.unity3d.services.core.properties.SdkProperties

class BannerView(context: Activity, private val placementId: String, val size: UnityBannerSize) : View(context) {
    var listener: IListener? = null

    /**
     * Listener fires before load() returns here, unlike the SDK's asynchronous load.
     */
    fun load() {
        val error = SdkProperties.loadError(placementId)
        if (error == null) listener?.onBannerLoaded(this) else listener?.onBannerFailedToLoad(this, BannerErrorInfo(error))
    }

    interface IListener {
        fun onBannerLoaded(bannerAdView: BannerView)
        fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo)
    }
}

class BannerErrorInfo(val errorMessage: String)

class UnityBannerSize(val width: Int, val height: Int) {
    companion object {
        /** A leaderboard on screens at least 728 dp wide, else a standard banner. */
        fun getDynamicSize(context: Context) =
            if (context.resources.configuration.screenWidthDp >= 728) UnityBannerSize(728, 90) else UnityBannerSize(320, 50)
    }
}
