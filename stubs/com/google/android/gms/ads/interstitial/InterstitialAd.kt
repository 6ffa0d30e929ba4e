// Stand-in for the Google Mobile Ads SDK's interstitials: ad services are not rebuilt. Showing a
// loaded ad reports it shown and then closed by the user.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Closes at once here; a real ad waits for the user.
     */
    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        fun load(context: Context, unitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            val error = MobileAds.loadError(unitId)
            if (error == null) callback.onAdLoaded(InterstitialAd()) else callback.onAdFailedToLoad(error)
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
