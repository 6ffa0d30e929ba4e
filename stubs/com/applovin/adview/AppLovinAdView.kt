// Stand-in for the AppLovin SDK's views (package com.applovin.adview): ad services are not rebuilt.
// The banner is a real View; showing a loaded interstitial reports it shown and then closed.
package com.applovin.adview

import android.content.Context
import android.view.View
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

class AppLovinAdView(private val size: AppLovinAdSize, context: Context) : View(context) {
    private var listener: AppLovinAdLoadListener? = null

    fun setAdLoadListener(listener: AppLovinAdLoadListener) {
        this.listener = listener
    }

    fun loadNextAd() {
        listener?.let { AppLovinSdk.getInstance(context).adService.loadNextAd(size, it) }
    }
}

object AppLovinInterstitialAd {
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog()
}

class AppLovinInterstitialAdDialog {
    private var listener: AppLovinAdDisplayListener? = null

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener) {
        this.listener = listener
    }

    /**
     * Hides at once here; a real ad waits for the user.
     */
    fun showAndRender(ad: AppLovinAd) {
        listener?.adDisplayed(ad)
        listener?.adHidden(ad)
    }
}
