// Stand-in for the Google Mobile Ads SDK (package com.google.android.gms.ads): ad services are not
// rebuilt. A load fills once MobileAds.initialize ran, unless its unit id is marked in NoFill.
package com.google.android.gms.ads

import adserver.NoFill
import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

object MobileAds {
    private var started = false

    fun initialize(context: Context) {
        started = true
    }

    /** The error of a load from `unitId`, or null when it fills. */
    internal fun loadError(unitId: String) = when {
        !started -> LoadAdError("Mobile Ads SDK is not initialized")
        unitId in NoFill -> LoadAdError("No fill for $unitId")
        else -> null
    }
}

class LoadAdError(val message: String)

class AdRequest private constructor() {
    class Builder {
        /**
         * The keyword is dropped, while the real builder adds it to the request.
         */
        fun addKeyword(keyword: String) = this
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)

        /** Full width, height in proportion; none for a width that is not positive. */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            if (width > 0) AdSize(width, maxOf(50, width * 5 / 32)) else null
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
}

class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId = ""
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        val error = MobileAds.loadError(adUnitId)
        // Calls the listener before loadAd returns, while the real SDK reports a load later on the
        // main thread.
        if (error == null) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(error)
    }
}

class AdLoader private constructor(
    private val unitId: String,
    private val onLoaded: NativeAd.OnNativeAdLoadedListener,
    private val listener: AdListener
) {
    class Builder(context: Context, private val unitId: String) {
        private lateinit var onLoaded: NativeAd.OnNativeAdLoadedListener
        private var listener: AdListener = object : AdListener() {}

        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = apply { this.onLoaded = onLoaded }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(unitId, onLoaded, listener)
    }

    fun loadAds(request: AdRequest, count: Int) {
        val error = MobileAds.loadError(unitId)
        if (error != null) return listener.onAdFailedToLoad(error)
        repeat(count) { onLoaded.onNativeAdLoaded(NativeAd()) }
        listener.onAdLoaded()
    }
}
