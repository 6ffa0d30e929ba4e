/*
 * Wraps the StartApp SDK: StartAppManager starts it with the app id from AdConfig and holds the
 * interstitial object, the listener told on dismissal, and two native ad slots. show hands the
 * held StartAppAd to the SDK and turns its display events into either a dismissal or a fallback.
 * The banner and interstitial listeners only pass failures on as messages; the native ones also
 * put a loaded ad into the primary or secondary slot.
 */
package networks

import ads.AdConfig
import ads.InterstitialCallback
import ads.LoadCallback
import android.content.Context
import android.view.View
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

class StartAppManager(val context: Context) {
    var startAppAd: StartAppAd? = null
    var interstitialListener: InterstitialCallback? = null
    var nativeAd: StartAppNativeAd? = null
    var secondaryNativeAd: StartAppNativeAd? = null

    init {
        // Reads startAppAppId when the manager is built, so the id must be set before then.
        StartAppSDK.init(context, AdConfig.startAppAppId)
    }

    /** Shows the loaded interstitial; when there is none, onFail is called. */
    fun show(onFail: () -> Unit) {
        // Only a missing object is caught here; an object with nothing to show is left to
        // adNotDisplayed.
        val startAppAd = startAppAd ?: return onFail()
        startAppAd.showAd(object : AdDisplayListener {
            override fun adHidden(ad: Ad) {
                interstitialListener?.onDismissed()
            }

            // A display that fails continues the waterfall just as a missing ad does.
            override fun adNotDisplayed(ad: Ad) = onFail()
        })
    }
}

/** The banner is already in its container; only a failure is passed on. */
class StartAppBannerListener(private val callback: LoadCallback) : BannerListener {
    override fun onReceiveAd(banner: View) {}

    /**
     * The cast assumes the view passed back is a Banner; a null errorMessage becomes an empty
     * string.
     */
    override fun onFailedToReceiveAd(banner: View) = callback.onError((banner as Banner).errorMessage.orEmpty())
}

/** The loaded ad stays in the StartAppAd that the manager holds. */
class StartAppInterstitialListener(private val callback: InterstitialCallback) : AdEventListener {
    override fun onReceiveAd(ad: Ad) {}

    /**
     * The ad may be null here, and then the message is empty.
     */
    override fun onFailedToReceiveAd(ad: Ad?) = callback.onError(ad?.errorMessage.orEmpty())
}

open class StartAppNativeListener(
    protected val manager: StartAppManager,
    protected val nativeAd: StartAppNativeAd,
    private val callback: (String) -> Unit
) : AdEventListener {
    override fun onReceiveAd(ad: Ad) {
        manager.nativeAd = nativeAd
    }

    override fun onFailedToReceiveAd(ad: Ad?) = callback(ad?.errorMessage.orEmpty())
}

class StartAppSecondaryNativeListener(
    manager: StartAppManager,
    nativeAd: StartAppNativeAd,
    callback: (String) -> Unit
) : StartAppNativeListener(manager, nativeAd, callback) {
    /**
     * Changes only the slot the ad goes to; failures go to the same callback as in the primary
     * listener.
     */
    override fun onReceiveAd(ad: Ad) {
        manager.secondaryNativeAd = nativeAd
    }
}
