// Stand-in for the Unity Ads SDK (package com.unity3d.ads): ad services are not rebuilt. A load fills
// once initialize ran with a game id, unless its placement id is marked in NoFill.
package com.unity3d.ads

import adserver.NoFill
import android.app.Activity
import android.content.Context
import com.unity3d.services.core.properties.SdkProperties

object UnityAds {
    enum class UnityAdsInitializationError { INVALID_ARGUMENT }
    enum class UnityAdsLoadError { NO_FILL }
    enum class UnityAdsShowError { NOT_READY }

    private val loaded = HashSet<String>()

    fun initialize(context: Context, gameId: String, listener: IUnityAdsInitializationListener) {
        loaded.clear()
        SdkProperties.initialized = gameId.isNotEmpty()
        if (SdkProperties.initialized) listener.onInitializationComplete()
        else listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "no game id")
    }

    fun load(placementId: String, listener: IUnityAdsLoadListener) {
        val error = SdkProperties.loadError(placementId)
        if (error != null) return listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, error)
        loaded += placementId
        listener.onUnityAdsAdLoaded(placementId)
    }

    fun show(activity: Activity, placementId: String, listener: IUnityAdsShowListener) {
        if (!loaded.remove(placementId)) {
            return listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "$placementId is not loaded")
        }
        listener.onUnityAdsShowStart(placementId)
        // Reports start and completion before show returns and shows nothing, while Unity Ads
        // plays the ad in its own activity and reports when it ends.
        listener.onUnityAdsShowComplete(placementId)
    }
}

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String)
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String) {}
    fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String)
    fun onUnityAdsShowStart(placementId: String) {}
    fun onUnityAdsShowComplete(placementId: String)
}
