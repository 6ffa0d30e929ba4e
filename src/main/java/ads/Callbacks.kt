package ads

/** Tells the app that the ad flow of a showAd call is over. */
fun interface AdEventListener {
    fun onAdFinished()
}

/** Told when a load fails, with the SDK's message. */
interface LoadCallback {
    fun onError(msg: String)
}

/**
 * onDismissed comes once a shown ad closes; a failed load goes to onError instead.
 */
interface InterstitialCallback : LoadCallback {
    fun onDismissed()
}

interface NativeCallback : LoadCallback

interface RewardedCallback : LoadCallback
