/*
 * Logs the Unity Ads SDK initialization result at debug level when logging is enabled; neither
 * outcome starts a load or a retry, and the loaders check initialization themselves.
 */
package ads

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import logging.Logger

class UnityInitListener : IUnityAdsInitializationListener {
    override fun onInitializationComplete() {
        if (Logger.level > 0) Logger.debug(null, "unity onInitializationComplete")
    }

    override fun onInitializationFailed(
        unityAdsInitializationError: UnityAds.UnityAdsInitializationError,
        message: String
    ) {
        if (Logger.level > 0) Logger.debug(null, "unity onInitializationFailed $message - $unityAdsInitializationError")
    }
}
