package ads

/**
 * The app's settings for the waterfall; set them before the first AdController.showAd.
 */
object AdConfig {
    /** Networks in the order they are tried: "ADMOB", "UNITY", "APPLOVIN", "STARTAPP"; an empty entry ends the list. */
    var adNetworks = listOf("ADMOB", "UNITY", "APPLOVIN", "STARTAPP")

    /** An unforced showAd shows on every interstitialFrequency-th call; never 0. */
    var interstitialFrequency = 3

    var admobBannerUnitId = ""
    var admobInterstitialUnitId = ""
    var admobNativeUnitId = ""
    /**
     * Read once, when UnityManager starts the Unity SDK in its init; changing it later does not
     * reach that SDK.
     */
    var unityGameId = ""
    var unityBannerPlacementId = ""
    var unityInterstitialPlacementId = ""
    var unityRewardedPlacementId = ""
    /**
     * Likewise read once, by StartAppManager's init.
     */
    var startAppAppId = ""

    /** Keywords sent with every Admob banner and interstitial request. */
    var firstKeyword = ""
    var secondKeyword = ""
    var thirdKeyword = ""
    var fourthKeyword = ""
    var fifthKeyword = ""
}
