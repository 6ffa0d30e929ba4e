package networks

import ads.AdConfig
import ads.InterstitialCallback
import ads.LoadCallback
import ads.RewardedCallback
import ads.UnityInitListener
import android.app.Activity
import androidx.appcompat.widget.LinearLayoutCompat
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import layout.LayoutHelper

class UnityManager(val activity: Activity) {
    /** Set once an interstitial load was started; null until then. */
    var interstitialListener: UnityInterstitialListener? = null

    init {
        UnityAds.initialize(activity, AdConfig.unityGameId, UnityInitListener())
    }

    /** Shows the loaded interstitial; when there is none, onFail is called. */
    fun show(onFail: () -> Unit) {
        // No listener means no load was started, so there is nothing to show.
        val listener = interstitialListener ?: return onFail()
        // Set on every call, so a failed show goes on with the waterfall of this showAd call.
        listener.onFail = onFail
        UnityAds.show(activity, AdConfig.unityInterstitialPlacementId, listener)
    }
}

/** The banner is already in its container; a failed load takes it out again. */
class UnityBannerListener(
    private val container: LinearLayoutCompat,
    private val callback: LoadCallback
) : BannerView.IListener {
    override fun onBannerLoaded(bannerAdView: BannerView) = LayoutHelper.fit(container)

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        // Removed so a failed banner leaves no empty view before the next network's banner.
        container.removeView(bannerAdView)
        callback.onError(errorInfo.errorMessage)
    }
}

class UnityInterstitialListener(private val callback: InterstitialCallback) : IUnityAdsShowListener {
    /** Goes on with the waterfall when the show fails; UnityManager.show sets it. */
    var onFail: () -> Unit = {}

    /**
     * Until UnityManager.show sets onFail, a failed show does nothing.
     */
    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) =
        onFail()

    /**
     * Only completion is passed on; the start of the show is not used.
     */
    override fun onUnityAdsShowComplete(placementId: String) = callback.onDismissed()
}

/** The loaded ad stays in the Unity SDK under its placement id; a failure goes to the callback. */
open class UnityInterstitialLoader(private val callback: LoadCallback) : IUnityAdsLoadListener {
    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) =
        callback.onError(message)
}

/**
 * A rewarded ad likewise stays in the SDK under its placement id; failures are handled the same
 * way.
 */
class UnityRewardedLoader(callback: RewardedCallback) : UnityInterstitialLoader(callback)
