// Stand-in for the StartApp SDK's native ads (package com.startapp.sdk.ads.nativead): ad services are
// not rebuilt.
package com.startapp.sdk.ads.nativead

import android.content.Context
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

class StartAppNativeAd(context: Context) : Ad() {
    /**
     * Ignores the preferences, unlike the real SDK.
     */
    fun loadAd(preferences: NativeAdPreferences, listener: AdEventListener) = load(listener)
}

class NativeAdPreferences {
    fun setAdsNumber(number: Int) = this
    fun setAutoBitmapDownload(download: Boolean) = this
    fun setPrimaryImageSize(size: Int) = this
    fun setSecondaryImageSize(size: Int) = this
}
