/*
 * Wraps the Google Mobile Ads SDK for the waterfall: AdmobManager starts the SDK, holds at most
 * one loaded interstitial and the loaded native ads, and shows that interstitial once. The
 * listeners are handed to SDK loads. They move a loaded banner into its container, store loaded
 * interstitials and native ads in the manager, and pass each load failure's message to the app's
 * callback. A dismissed interstitial starts the next load through the same loader, so the
 * manager's slot can fill again.
 */
package networks

import ads.AdConfig
import ads.InterstitialCallback
import ads.LoadCallback
import ads.NativeCallback
import android.app.Activity
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import layout.LayoutHelper

class AdmobManager(val activity: Activity) {
    var interstitialAd: InterstitialAd? = null

    /** Loaded native ads by their number, from 1. */
    val nativeAds = HashMap<Int, NativeAd>()

    init {
        MobileAds.initialize(activity)
    }

    /** Shows the loaded interstitial once, or calls onFail when none is loaded. */
    fun show(onFail: () -> Unit) {
        // With nothing loaded, show returns whatever onFail returns, so the waterfall moves on at
        // once.
        val ad = interstitialAd ?: return onFail()
        // Cleared before showing so a second show call cannot reuse the same ad; the slot fills
        // again only when the reload after dismissal succeeds.
        interstitialAd = null
        ad.show(activity)
    }
}

class AdmobBannerListener(
    private val container: LinearLayoutCompat,
    private val adView: AdView,
    private val callback: LoadCallback
) : AdListener() {
    override fun onAdLoaded() {
        // Runs before the view is added; removeAllViews drops any banner from an earlier load, so
        // the container holds just this one.
        LayoutHelper.fit(container)
        container.removeAllViews()
        container.addView(adView)
    }

    override fun onAdFailedToLoad(error: LoadAdError) = callback.onError(error.message)
}

/**
 * Keeps the loaded interstitial in its manager; once it is dismissed, the next one loads with the
 * same request.
 */
class AdmobInterstitialLoader(
    private val manager: AdmobManager,
    private val callback: InterstitialCallback,
    private val adRequest: AdRequest
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Passing this loader again gives the new ad the same dismissal handling and
                // stores it in the same manager; the reload starts before the app hears of the
                // dismissal.
                InterstitialAd.load(
                    manager.activity,
                    AdConfig.admobInterstitialUnitId,
                    adRequest,
                    this@AdmobInterstitialLoader
                )
                callback.onDismissed()
            }
        }
        // Stored only after its dismissal callback is set, so any ad that show can reach already
        // reloads on close.
        manager.interstitialAd = ad
    }

    override fun onAdFailedToLoad(error: LoadAdError) = callback.onError(error.message)
}

class AdmobNativeAdListener(private val callback: NativeCallback) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) = callback.onError(error.message)
}

/** Keeps each loaded native ad in the manager under the next number, starting at `number`. */
class AdmobNativeLoader(private val manager: AdmobManager, private var number: Int) :
    NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        // Stores under the current number, then moves on; a loader made with 1 that gets three ads
        // fills keys 1, 2 and 3, overwriting any ad already stored there.
        manager.nativeAds[number++] = ad
    }
}
