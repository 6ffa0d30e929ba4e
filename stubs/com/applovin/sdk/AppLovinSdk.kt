// Stand-in for the AppLovin SDK (package com.applovin.sdk): ad services are not rebuilt. A load fills
// once initializeSdk ran, unless its ad size's label is marked in NoFill.
package com.applovin.sdk

import adserver.NoFill
import android.content.Context

class AppLovinSdk private constructor() {
    private var started = false
    val adService = AppLovinAdService()

    fun initializeSdk() {
        started = true
    }

    inner class AppLovinAdService {
        /**
         * Answers within the call here; the real service answers later.
         */
        fun loadNextAd(size: AppLovinAdSize, listener: AppLovinAdLoadListener) {
            if (started && size.label !in NoFill) listener.adReceived(AppLovinAd(size)) else listener.failedToReceiveAd(NO_FILL)
        }
    }

    companion object {
        const val NO_FILL = 204
        private val instance = AppLovinSdk()

        fun getInstance(context: Context) = instance
    }
}

class AppLovinAdSize private constructor(val label: String) {
    companion object {
        val BANNER = AppLovinAdSize("BANNER")
        val INTERSTITIAL = AppLovinAdSize("INTERSTITIAL")
    }
}

class AppLovinAd(val size: AppLovinAdSize)

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd)
    fun failedToReceiveAd(errorCode: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd) {}
    fun adHidden(ad: AppLovinAd)
}
