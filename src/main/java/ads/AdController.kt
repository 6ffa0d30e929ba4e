/*
 * Runs an ad waterfall in the order given by AdConfig.adNetworks, where each format is tried on
 * one network and a failure moves it to the entry that follows. The first showAd call builds the
 * shared AdManager and preloads the first network's interstitial. Later calls show an interstitial
 * every interstitialFrequency page clicks. Per-network callbacks call loadAdForFormat with their
 * own network name when a load fails, and failed shows continue through showWithFallback in the
 * same way. The chain stops at the end of the list or at an empty entry, and interstitial
 * dismissals are reported to the listener most recently passed to showAd.
 */
package ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.Display
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import networks.AdManager
import networks.AdmobBannerListener
import networks.AdmobInterstitialLoader
import networks.AdmobNativeAdListener
import networks.AdmobNativeLoader
import networks.ApplovinBannerListener
import networks.ApplovinDisplayListener
import networks.ApplovinLoadListener
import networks.StartAppBannerListener
import networks.StartAppInterstitialListener
import networks.StartAppNativeListener
import networks.StartAppSecondaryNativeListener
import networks.UnityBannerListener
import networks.UnityInterstitialListener
import networks.UnityInterstitialLoader
import networks.UnityRewardedLoader
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.StartAppAd
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.unity3d.services.core.properties.SdkProperties
import layout.LayoutHelper
import logging.Logger

object AdController {
    /**
     * Set only by the first showAd call; any helper that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adManager: AdManager
    /**
     * Holds the listener from the latest showAd call; the interstitial callbacks' onDismissed
     * report to whichever listener is current when the dismissal arrives, and report nothing while
     * it is null.
     */
    private var listener: AdEventListener? = null
    /**
     * Finds network in the waterfall and shows an interstitial from the entry after it, or calls
     * onAdFinished when that entry is empty or missing. If network is not in the list, nothing is
     * shown and adListener is never called. Example with ADMOB, UNITY and then an empty entry: a
     * call from ADMOB shows through Unity, and a call from UNITY reaches the empty entry and
     * finishes.
     */
    fun showWithFallback(adListener: AdEventListener, network: String) {
        for (i in AdConfig.adNetworks.indices) {
            if (AdConfig.adNetworks[i] == network) {
                if (i + 1 < AdConfig.adNetworks.size) {
                    if (AdConfig.adNetworks[i + 1].isNotEmpty()) {
                        when (AdConfig.adNetworks[i + 1]) {
                            "ADMOB" -> adManager.admobManager.show {
                                // AdMob's fallback calls back in with ADMOB, so the search starts
                                // from AdMob's own slot and moves past it.
                                showWithFallback(adListener, "ADMOB")
                            }
                            "UNITY" -> adManager.unityManager.show(UnityFallbackAction(adListener))
                            "APPLOVIN" -> adManager.applovinManager.show(ApplovinFallbackAction(adListener))
                            "STARTAPP" -> adManager.startAppManager.show(StartAppFallbackAction(adListener))
                        }
                        return
                    }
                    adListener.onAdFinished()
                } else {
                    adListener.onAdFinished()
                }
            }
        }
    }

    /**
     * Loads format on the network that follows network in AdConfig.adNetworks; failed-load
     * callbacks pass their own name here. Nothing happens, and no one is told, when network is
     * last, absent or followed by an empty entry.
     */
    fun loadAdForFormat(
        format: AdFormat,
        network: String,
        viewToSet: LinearLayoutCompat? = null,
        context: Context? = null
    ) {
        for (i in AdConfig.adNetworks.indices) {
            if (AdConfig.adNetworks[i] == network && i + 1 < AdConfig.adNetworks.size && AdConfig.adNetworks[i + 1].isNotEmpty()) {
                when (AdConfig.adNetworks[i + 1]) {
                    "ADMOB" -> when (format) {
                        // BANNER needs viewToSet, and a null container throws NullPointerException
                        // at this !!.
                        AdFormat.BANNER -> loadAdmobBanner(viewToSet!!)
                        AdFormat.INTER -> loadAdmobInterstitial()
                        // AdMob has no rewarded path, so a rewarded request that reaches AdMob
                        // ends the waterfall there.
                        AdFormat.REWARDED -> {}
                        else -> {
                            // The only other format is NATIVE, which loads AdMob native ads.
                            loadAdmobNative()
                        }
                    }

                    "UNITY" -> when (format) {
                        AdFormat.BANNER -> loadUnityBanner(viewToSet!!)
                        AdFormat.INTER -> loadUnityInterstitial()
                        AdFormat.REWARDED -> {
                            // fails early when the ad manager is not set up yet
                            adManager.unityManager
                            val rewardedCallback = UnityRewardedCallback()
                            // Without an initialized SDK, the error goes straight to
                            // UnityRewardedCallback, which moves the request on to the network
                            // after Unity.
                            if (!SdkProperties.isInitialized()) {
                                rewardedCallback.onError("unity sdk not initialized")
                            } else {
                                UnityAds.load(
                                    AdConfig.unityRewardedPlacementId,
                                    UnityRewardedLoader(rewardedCallback)
                                )
                            }
                        }

                        // Unity has no native loader, so the call recurses with UNITY to skip to
                        // the following network; with ADMOB, UNITY, STARTAPP, an AdMob native
                        // failure goes straight to StartApp native.
                        AdFormat.NATIVE -> loadAdForFormat(AdFormat.NATIVE, "UNITY")
                    }

                    "APPLOVIN" -> when (format) {
                        AdFormat.BANNER -> loadApplovinBanner(viewToSet!!)
                        AdFormat.INTER -> loadApplovinInterstitial()
                        // AppLovin rewarded and native requests are skipped the same way, by
                        // recursing from AppLovin's own slot.
                        AdFormat.REWARDED -> loadAdForFormat(AdFormat.REWARDED, "APPLOVIN")
                        AdFormat.NATIVE -> loadAdForFormat(AdFormat.NATIVE, "APPLOVIN")
                    }

                    "STARTAPP" -> when (format) {
                        AdFormat.BANNER -> loadStartAppBanner(viewToSet!!)
                        AdFormat.INTER -> loadStartAppInterstitial()
                        // StartApp skips rewarded requests in the same way.
                        AdFormat.REWARDED -> loadAdForFormat(AdFormat.REWARDED, "STARTAPP")
                        else -> {
                            loadStartAppNative()
                        }
                    }
                }
                // Only the first slot matching network is used, even if the name appears again
                // later in the list.
                break
            }
        }
    }

    /**
     * Loads an AdMob adaptive banner only when a banner unit id is configured; with an empty id
     * the banner waterfall stops without a callback.
     */
    private fun loadAdmobBanner(viewToSet: LinearLayoutCompat) {
        if (AdConfig.admobBannerUnitId.isNotEmpty()) {
            val admobManager = adManager.admobManager
            val callback = AdmobBannerCallback(viewToSet)
            val adView = AdView(viewToSet.context)
            val display: Display = admobManager.activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // falls back to the screen width while the container is not laid out yet
            var adWidthPixels = viewToSet.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // Adaptive sizes are given in dp, so pixels are divided by density; 1080 px at density
            // 2.75 gives 392 dp after truncation.
            val adWidth = (adWidthPixels / density).toInt()
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(admobManager.activity, adWidth)
            // Uses the fixed 320x50 BANNER size when no adaptive size is returned.
            adView.adSize = adSize ?: AdSize.BANNER
            adView.adUnitId = AdConfig.admobBannerUnitId
            val adRequest = AdRequest.Builder()
                .addKeyword(AdConfig.firstKeyword)
                .addKeyword(AdConfig.secondKeyword)
                .addKeyword(AdConfig.thirdKeyword)
                .addKeyword(AdConfig.fourthKeyword)
                .addKeyword(AdConfig.fifthKeyword)
                .build()
            // The listener receives the container, the view and AdmobBannerCallback, whose onError
            // continues the banner waterfall after AdMob.
            adView.adListener = AdmobBannerListener(viewToSet, adView, callback)
            adView.loadAd(adRequest)
        }
    }

    /**
     * Loads a standard AppLovin banner; there is no id check here, so a load is attempted whenever
     * the manager exists.
     */
    private fun loadApplovinBanner(viewToSet: LinearLayoutCompat) {
        // fails early when the ad manager is not set up yet
        adManager.applovinManager
        val callback = ApplovinBannerCallback(viewToSet)
        val applovinBanner = AppLovinAdView(AppLovinAdSize.BANNER, viewToSet.context)
        applovinBanner.setAdLoadListener(ApplovinBannerListener(viewToSet, applovinBanner, callback))
        applovinBanner.loadNextAd()
    }

    /**
     * Fills viewToSet with a StartApp banner when a StartApp app id is set; the container's
     * children are removed first, so the banner replaces whatever was shown.
     */
    private fun loadStartAppBanner(viewToSet: LinearLayoutCompat) {
        if (AdConfig.startAppAppId.isNotEmpty()) {
            // fails early when the ad manager is not set up yet
            adManager.startAppManager
            val callback = StartAppBannerCallback(viewToSet)
            // The listener wraps StartAppBannerCallback, whose onError continues the banner
            // waterfall after StartApp.
            val banner = Banner(viewToSet.context, StartAppBannerListener(callback))
            LayoutHelper.fit(viewToSet)
            val params = LinearLayout.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT
            )
            viewToSet.removeAllViews()
            viewToSet.addView(banner, params)
        }
    }

    /**
     * Loads a Unity banner sized by UnityBannerSize.getDynamicSize for the manager's activity, and
     * only when a banner placement id is set.
     */
    private fun loadUnityBanner(viewToSet: LinearLayoutCompat) {
        if (AdConfig.unityBannerPlacementId.isNotEmpty()) {
            val unityManager = adManager.unityManager
            val unityBannerCallback = UnityBannerCallback(viewToSet)
            val bannerView = BannerView(
                unityManager.activity,
                AdConfig.unityBannerPlacementId,
                UnityBannerSize.getDynamicSize(unityManager.activity)
            )
            bannerView.listener = UnityBannerListener(
                viewToSet,
                unityBannerCallback
            )
            // An uninitialized SDK is reported as an error at once, which moves the banner to the
            // next network without adding the view.
            if(!SdkProperties.isInitialized()){
                unityBannerCallback.onError("unity sdk not initialized")
            }else{
                // The view is added before the load; the listener takes it out again on failure.
                viewToSet.addView(bannerView)
                bannerView.load()
            }
        }
    }

    /**
     * Requests an AdMob interstitial with the same five keywords as the banner; the loader gets
     * the manager, the request and a callback that continues the waterfall on error and ends the
     * ad on dismissal.
     */
    private fun loadAdmobInterstitial() {
        val admobManager = adManager.admobManager
        val callback = AdmobInterstitialCallback()
        val adRequest = AdRequest.Builder()
            .addKeyword(AdConfig.firstKeyword)
            .addKeyword(AdConfig.secondKeyword)
            .addKeyword(AdConfig.thirdKeyword)
            .addKeyword(AdConfig.fourthKeyword)
            .addKeyword(AdConfig.fifthKeyword)
            .build()
        InterstitialAd.load(
            admobManager.activity,
            AdConfig.admobInterstitialUnitId,
            adRequest,
            AdmobInterstitialLoader(admobManager, callback, adRequest)
        )
    }

    /**
     * Starts an AppLovin interstitial load and then creates the dialog that shows it; showAd
     * renders only when both the dialog and the manager's ad are present.
     */
    private fun loadApplovinInterstitial() {
        val applovinManager = adManager.applovinManager
        val callback = ApplovinInterstitialCallback()
        AppLovinSdk.getInstance(applovinManager.context).adService.loadNextAd(
            AppLovinAdSize.INTERSTITIAL,
            ApplovinLoadListener(applovinManager, callback)
        )
        // The dialog is replaced on every load, and its display listener shares one callback with
        // the load listener.
        applovinManager.dialog = AppLovinInterstitialAd.create(
            AppLovinSdk.getInstance(applovinManager.context),
            applovinManager.context
        )
        if (applovinManager.dialog != null) {
            applovinManager.dialog?.setAdDisplayListener(
                ApplovinDisplayListener(
                    callback,
                    applovinManager
                )
            )
        }
    }

    /**
     * Each load creates a new StartAppAd, which replaces the previous one on the manager, and the
     * same callback is stored as the manager's interstitialListener.
     */
    private fun loadStartAppInterstitial() {
        val startAppManager = adManager.startAppManager
        val callback = StartAppInterstitialCallback()
        startAppManager.startAppAd = StartAppAd(startAppManager.context)
        startAppManager.startAppAd?.loadAd(StartAppInterstitialListener(callback))
        startAppManager.interstitialListener = callback
    }

    /**
     * The manager's interstitialListener is set only when the SDK is initialized; otherwise the
     * error moves the load to the next network at once.
     */
    private fun loadUnityInterstitial() {
        val unityManager = adManager.unityManager
        val unityCallback = UnityInterstitialCallback()
        if(!SdkProperties.isInitialized()){
            unityCallback.onError("unity sdk not initialized")
        }else{
            UnityAds.load(
                AdConfig.unityInterstitialPlacementId,
                UnityInterstitialLoader(unityCallback)
            )
            unityManager.interstitialListener = UnityInterstitialListener(unityCallback)
        }
    }

    /**
     * Loads AdMob native ads with default options and a plain request that has none of the
     * keywords used for banners and interstitials.
     */
    private fun loadAdmobNative() {
        val admobManager = adManager.admobManager
        val callback: NativeCallback = AdmobNativeCallback()
        val adLoader = AdLoader.Builder(admobManager.activity, AdConfig.admobNativeUnitId)
            .forNativeAd(AdmobNativeLoader(admobManager, 1))
            .withAdListener(AdmobNativeAdListener(callback))
            .withNativeAdOptions(NativeAdOptions.Builder().build()).build()
        // AdLoader.loadAds asks for up to three native ads from this one request.
        adLoader.loadAds(AdRequest.Builder().build(), 3)
    }

    /**
     * Loads two StartApp native ads with different image size settings; each asks for one ad
     * without automatic bitmap download.
     */
    private fun loadStartAppNative() {
        val startAppManager = adManager.startAppManager
        // Both listeners get this lambda, which ignores the message and continues the native
        // waterfall after StartApp.
        val callback: (String) -> Unit = { _ ->
            loadAdForFormat(AdFormat.NATIVE, "STARTAPP")
        }
        val nativeAdPreferences = NativeAdPreferences()
            .setAdsNumber(1)
            .setAutoBitmapDownload(false)
            .setPrimaryImageSize(3)
        val startAppNativeAd = StartAppNativeAd(startAppManager.context)
        startAppNativeAd.loadAd(nativeAdPreferences, StartAppNativeListener(
            startAppManager,
            startAppNativeAd, callback
        ))
        val secondaryNativePrefs = NativeAdPreferences()
            .setAdsNumber(1)
            .setAutoBitmapDownload(false).setPrimaryImageSize(
                4
            ).setSecondaryImageSize(
                1
            )
        val secondaryNativeAd = StartAppNativeAd(startAppManager.context)
        secondaryNativeAd.loadAd(secondaryNativePrefs, StartAppSecondaryNativeListener(
            startAppManager, secondaryNativeAd, callback
        ))
    }

    /**
     * The first call only creates the AdManager and loads the first network's interstitial; it shows
     * nothing and never calls adListener, so callers should expect no callback then.
     */
    fun showAd(
        activity: Activity,
        forced: Boolean,
        adListener: AdEventListener
    ) {
        // Replaced on every call, including skipped calls and the first call, so later dismissals
        // report to the most recent caller.
        listener = adListener
        if (::adManager.isInitialized) {
            // Shows when forced or when the stored count is a multiple of interstitialFrequency;
            // with frequency 3, stored counts 3 and 6 show while 4 and 5 skip. Because forced
            // short-circuits the modulo, a frequency of 0 throws ArithmeticException only on
            // unforced calls.
            if (forced
                || adManager.eventTracker.getCount("page_clicked_counted") % AdConfig.interstitialFrequency == 0
            ) {

                // The count goes up by one on both branches, before showing here and after
                // onAdFinished in the skip branch.
                adManager.eventTracker.setCount(
                    "page_clicked_counted",
                    adManager.eventTracker.getCount("page_clicked_counted") + 1
                )
                // Only the first network is tried here. An empty list throws
                // IndexOutOfBoundsException, and a name that matches no case shows nothing and
                // never calls adListener.
                when (AdConfig.adNetworks[0]) {
                    "ADMOB" -> adManager.admobManager.show {
                        showWithFallback(adListener, "ADMOB")
                    }

                    "UNITY" -> adManager.unityManager.show {
                        showWithFallback(
                            adListener,
                            "UNITY"
                        )
                    }

                    "APPLOVIN" -> {
                        // A missing dialog or a missing loaded ad passes straight to the next
                        // network without calling AppLovin.
                        val applovin = adManager.applovinManager
                        // Check if interstitial is ready to be shown before trying to show it
                        if (applovin.dialog != null) {
                            if (applovin.ad != null) {
                                applovin.dialog?.showAndRender(applovin.ad!!)
                            } else {
                                showWithFallback(adListener, "APPLOVIN")
                            }
                        } else {
                            showWithFallback(adListener, "APPLOVIN")
                        }
                    }

                    "STARTAPP" -> adManager.startAppManager.show {
                        showWithFallback(
                            adListener,
                            "STARTAPP"
                        )
                    }
                }
            } else {
                // Skipped calls finish right away, before the counter is bumped.
                adListener.onAdFinished()
                adManager.eventTracker.setCount(
                    "page_clicked_counted",
                    adManager.eventTracker.getCount("page_clicked_counted") + 1
                )
            }
        } else {
            adManager = AdManager(activity)
            // Loads the first network's interstitial; a failed load walks the waterfall.
            when (AdConfig.adNetworks[0]) {
                "ADMOB" -> loadAdmobInterstitial()
                "UNITY" -> loadUnityInterstitial()
                "APPLOVIN" -> loadApplovinInterstitial()
                "STARTAPP" -> loadStartAppInterstitial()
            }
        }
    }

    /**
     * Logs the failure when logging is on, then hands the same container to the banner load of the
     * network after AdMob.
     */
    internal class AdmobBannerCallback(private val viewToSet: LinearLayoutCompat) : LoadCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0)
                Logger.info(null, msg)
            loadAdForFormat(AdFormat.BANNER, "ADMOB", viewToSet)
        }
    }

    /**
     * Works like AdmobBannerCallback and continues after AppLovin in the same container.
     */
    internal class ApplovinBannerCallback(private val viewToSet: LinearLayoutCompat) : LoadCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0) Logger.info(null, msg)
            loadAdForFormat(AdFormat.BANNER, "APPLOVIN", viewToSet)
        }
    }

    /**
     * Works like AdmobBannerCallback and continues after StartApp.
     */
    internal class StartAppBannerCallback(private val viewToSet: LinearLayoutCompat) : LoadCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0) Logger.info(null, msg)
            loadAdForFormat(AdFormat.BANNER, "STARTAPP", viewToSet)
        }
    }

    /**
     * Works like AdmobBannerCallback and continues after Unity.
     */
    internal class UnityBannerCallback(private val viewToSet: LinearLayoutCompat) : LoadCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0) Logger.info(null, msg)
            loadAdForFormat(AdFormat.BANNER, "UNITY", viewToSet)
        }
    }

    /**
     * onError continues the interstitial load after AdMob; onDismissed ends the ad for the
     * listener stored by showAd and does nothing if none is set.
     */
    internal class AdmobInterstitialCallback : InterstitialCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0)
                Logger.info(null, msg)
            loadAdForFormat(AdFormat.INTER, "ADMOB")
        }

        override fun onDismissed() {
            listener?.onAdFinished()
        }
    }

    /**
     * Same handling as AdmobInterstitialCallback, continuing after AppLovin.
     */
    internal class ApplovinInterstitialCallback : InterstitialCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0)
                Logger.info(null, msg)
            loadAdForFormat(AdFormat.INTER, "APPLOVIN")
        }

        override fun onDismissed() {
            listener?.onAdFinished()
        }
    }

    /**
     * Same handling as AdmobInterstitialCallback, continuing after StartApp.
     */
    internal class StartAppInterstitialCallback : InterstitialCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0)
                Logger.info(null, msg)
            loadAdForFormat(AdFormat.INTER, "STARTAPP")
        }

        override fun onDismissed() {
            listener?.onAdFinished()
        }
    }

    /**
     * Same handling as AdmobInterstitialCallback, continuing after Unity.
     */
    internal class UnityInterstitialCallback : InterstitialCallback {
        override fun onError(msg: String) {
            if (Logger.level > 0)
                Logger.info(null, msg)
            loadAdForFormat(AdFormat.INTER, "UNITY")
        }

        override fun onDismissed() {
            listener?.onAdFinished()
        }
    }

    /**
     * Native failures are not logged; the message is dropped and the native load moves to the
     * network after AdMob.
     */
    internal class AdmobNativeCallback : NativeCallback {
        override fun onError(msg: String) {
            loadAdForFormat(AdFormat.NATIVE, "ADMOB")
        }
    }
}
