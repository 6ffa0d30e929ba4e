// Stand-in for the StartApp SDK's banner (package com.startapp.sdk.ads.banner): ad services are not
// rebuilt. The banner is a real View that loads once it is attached to a window.
package com.startapp.sdk.ads.banner

import android.content.Context
import android.view.View
import com.startapp.sdk.adsbase.StartAppSDK

class Banner(context: Context, private val listener: BannerListener) : View(context) {
    var errorMessage: String? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        errorMessage = StartAppSDK.loadError()
        if (errorMessage == null) listener.onReceiveAd(this) else listener.onFailedToReceiveAd(this)
    }
}

interface BannerListener {
    fun onReceiveAd(banner: View)
    fun onFailedToReceiveAd(banner: View)
}
