package ads

/** Run when a network's manager cannot show: the waterfall goes on after that network. */
class UnityFallbackAction(private val adListener: AdEventListener) : () -> Unit {
    override fun invoke() = AdController.showWithFallback(adListener, "UNITY")
}

/**
 * The name is the AdConfig.adNetworks entry the waterfall goes on after, so it must match that
 * entry exactly.
 */
class ApplovinFallbackAction(private val adListener: AdEventListener) : () -> Unit {
    override fun invoke() = AdController.showWithFallback(adListener, "APPLOVIN")
}

class StartAppFallbackAction(private val adListener: AdEventListener) : () -> Unit {
    override fun invoke() = AdController.showWithFallback(adListener, "STARTAPP")
}
