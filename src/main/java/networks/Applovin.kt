/*
 * Wraps the AppLovin SDK: ApplovinManager starts the SDK and keeps the interstitial dialog and the
 * last loaded ad, and show needs both. ApplovinLoadListener stores a loaded ad in the manager,
 * ApplovinDisplayListener lets it go once hidden, and the banner listener puts a loaded banner
 * view into its container. Load failures reach the callback as a message built from the numeric
 * error code.
 */
package networks

import ads.InterstitialCallback
import ads.LoadCallback
import android.content.Context
import androidx.appcompat.widget.LinearLayoutCompat
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import layout.LayoutHelper

class ApplovinManager(val context: Context) {
    var dialog: AppLovinInterstitialAdDialog? = null
    var ad: AppLovinAd? = null

    init {
        AppLovinSdk.getInstance(context).initializeSdk()
    }

    /** Shows the loaded ad through the dialog, or calls onFail when either is missing. */
    fun show(onFail: () -> Unit) {
        // Copied into locals so the smart casts to non-null hold, since both properties are
        // mutable.
        val dialog = dialog
        val ad = ad
        if (dialog != null && ad != null) dialog.showAndRender(ad) else onFail()
    }
}

class ApplovinBannerListener(
    private val container: LinearLayoutCompat,
    private val adView: AppLovinAdView,
    private val callback: LoadCallback
) : AppLovinAdLoadListener {
    override fun adReceived(ad: AppLovinAd) {
        LayoutHelper.fit(container)
        container.removeAllViews()
        container.addView(adView)
    }

    /**
     * The code is turned into text, so code 5 gives "AppLovin error 5".
     */
    override fun failedToReceiveAd(errorCode: Int) = callback.onError("AppLovin error $errorCode")
}

class ApplovinLoadListener(
    private val manager: ApplovinManager,
    private val callback: InterstitialCallback
) : AppLovinAdLoadListener {
    override fun adReceived(ad: AppLovinAd) {
        manager.ad = ad
    }

    override fun failedToReceiveAd(errorCode: Int) = callback.onError("AppLovin error $errorCode")
}

/** A closed ad is used up: the manager lets it go and the callback hears of the dismissal. */
class ApplovinDisplayListener(
    private val callback: InterstitialCallback,
    private val manager: ApplovinManager
) : AppLovinAdDisplayListener {
    override fun adHidden(ad: AppLovinAd) {
        // Cleared before the callback, so code run on dismissal already sees no ad and a later
        // show calls onFail until the next load.
        manager.ad = null
        callback.onDismissed()
    }
}
