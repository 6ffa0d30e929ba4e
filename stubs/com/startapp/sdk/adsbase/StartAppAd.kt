// Stand-in for the StartApp SDK (package com.startapp.sdk.adsbase): ad services are not rebuilt. A
// load fills once StartAppSDK.init ran with an app id, unless that app id is marked in NoFill.
package com.startapp.sdk.adsbase

import adserver.NoFill
import android.content.Context
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

object StartAppSDK {
    private var appId = ""

    fun init(context: Context, appId: String) {
        this.appId = appId
    }

    /** Why a load gets no ad, or null when it fills. */
    internal fun loadError() = when {
        appId.isEmpty() -> "StartApp SDK is not initialized"
        appId in NoFill -> "No fill for $appId"
        else -> null
    }
}

open class Ad {
    var errorMessage: String? = null
    protected var loaded = false

    protected fun load(listener: AdEventListener) {
        errorMessage = StartAppSDK.loadError()
        loaded = errorMessage == null
        if (loaded) listener.onReceiveAd(this) else listener.onFailedToReceiveAd(this)
    }
}

class StartAppAd(context: Context) : Ad() {
    fun loadAd(listener: AdEventListener) = load(listener)

    /** Shows the loaded ad once; with none loaded, reports it not displayed. */
    fun showAd(listener: AdDisplayListener) {
        if (!loaded) return listener.adNotDisplayed(this)
        loaded = false
        // Closes at once here; a real ad waits for the user.
        listener.adDisplayed(this)
        listener.adHidden(this)
    }
}
