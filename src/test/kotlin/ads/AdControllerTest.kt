package ads

import adserver.NoFill
import android.app.Activity
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.gms.ads.AdView
import com.startapp.sdk.ads.banner.Banner
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import networks.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdControllerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The backing field is reached by reflection, as Kotlin keeps it private; setting it to null
     * makes the next showAd build a new AdManager.
     */
    private val adManagerField = AdController::class.java.getDeclaredField("adManager").apply { isAccessible = true }
    private var finished = 0
    private val listener = AdEventListener { finished++ }

    @Before
    fun setUp() {
        // NoFill is one global set, so marks from one test would carry into the next without
        // clearing.
        NoFill.clear()
        adManagerField.set(null, null)
        AdConfig.adNetworks = listOf("ADMOB", "UNITY", "STARTAPP")
        AdConfig.interstitialFrequency = 3
        AdConfig.admobBannerUnitId = "admob-banner"
        AdConfig.admobInterstitialUnitId = "admob-inter"
        AdConfig.admobNativeUnitId = "admob-native"
        AdConfig.unityGameId = "game"
        AdConfig.unityBannerPlacementId = "unity-banner"
        AdConfig.unityInterstitialPlacementId = "unity-inter"
        AdConfig.unityRewardedPlacementId = "unity-rewarded"
        AdConfig.startAppAppId = "startapp"
    }

    /**
     * Throws when no showAd has run since setUp, since the field is then null.
     */
    private fun adManager() = adManagerField.get(null) as AdManager

    /** Whether Unity still holds a loaded ad for the placement; showing it uses it up. */
    private fun unityReady(placementId: String): Boolean {
        var ready = false
        UnityAds.show(activity, placementId, object : IUnityAdsShowListener {
            override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {}
            override fun onUnityAdsShowComplete(placementId: String) {
                ready = true
            }
        })
        return ready
    }

    @Test
    fun forcedShowFallsBackToTheLoadedUnityInterstitialAndFinishesWhenClosed() {
        NoFill += "admob-inter"
        AdController.showAd(activity, false, listener)
        // With Admob's unit marked, the first unforced call is not expected to finish the caller.
        assertEquals(0, finished)
        AdController.loadAdForFormat(AdFormat.INTER, "ADMOB")
        assertTrue(unityReady("unity-inter"))
        // unityReady used up the Unity ad, so a second load is needed before the forced show.
        AdController.loadAdForFormat(AdFormat.INTER, "ADMOB")

        // A forced show is expected to pass over Admob, which never loaded, show Unity's ad and
        // end the flow once.
        AdController.showAd(activity, true, listener)
        assertEquals(1, finished)
        assertFalse(unityReady("unity-inter"))
    }

    @Test
    fun skippedTurnReleasesTheCallerAtOnceAndStillCounts() {
        AdController.showAd(activity, false, listener)
        AdController.loadAdForFormat(AdFormat.INTER, "ADMOB")
        val tracker = adManager().eventTracker
        // With the count at 1, the next unforced call is expected to skip showing: it raises the
        // count to 2, finishes the caller and leaves Unity's interstitial unused.
        tracker.setCount("page_clicked_counted", 1)

        AdController.showAd(activity, false, listener)
        assertEquals(1, finished)
        assertEquals(2, tracker.getCount("page_clicked_counted"))
        assertTrue(unityReady("unity-inter"))
    }

    @Test
    fun fallbackToApplovinShowsItsLoadedAd() {
        AdConfig.adNetworks = listOf("ADMOB", "APPLOVIN", "STARTAPP")
        NoFill += "admob-inter"
        AdController.showAd(activity, false, listener)
        AdController.loadAdForFormat(AdFormat.INTER, "ADMOB")
        val applovin = adManager().applovinManager
        // Admob gets no fill, so the load reaches AppLovin, which stores its ad in the manager.
        assertNotNull(applovin.ad)

        AdController.showAd(activity, true, listener)
        assertNull(applovin.ad)
        assertEquals(1, finished)
    }

    @Test
    fun setUpLoadsTheFirstNetworksInterstitialOrTheNextOnNoFill() {
        AdConfig.adNetworks = listOf("UNITY", "APPLOVIN")
        AdController.showAd(activity, false, listener)
        // The first unforced showAd is expected to load the first network's interstitial, which
        // sets Unity's listener.
        assertNotNull(adManager().unityManager.interstitialListener)
        AdController.showAd(activity, true, listener)
        assertEquals(1, finished)
        assertFalse(unityReady("unity-inter"))

        // Resets the shared state within the same test; finished is not reset, so the later
        // expected count is 2.
        setUp()
        AdConfig.adNetworks = listOf("UNITY", "APPLOVIN")
        NoFill += "unity-inter"
        AdController.showAd(activity, false, listener)
        assertNotNull(adManager().applovinManager.ad)
        AdController.showAd(activity, true, listener)
        assertNull(adManager().applovinManager.ad)
        assertEquals(2, finished)
    }

    @Test
    fun emptyEntryEndsTheWaterfall() {
        AdConfig.adNetworks = listOf("ADMOB", "", "UNITY")
        NoFill += "admob-inter"
        AdController.showAd(activity, false, listener)
        AdController.loadAdForFormat(AdFormat.INTER, "")

        // The forced show gets no ad from Admob and stops at the empty entry, so Unity's loaded
        // interstitial stays unused.
        AdController.showAd(activity, true, listener)
        assertEquals(1, finished)
        assertTrue(unityReady("unity-inter"))
    }

    @Test
    fun bannerSkipsAFailedUnityBannerAndTheNextBannerReplacesTheLast() {
        val container = LinearLayoutCompat(activity)
        activity.setContentView(container)
        NoFill += "unity-banner"
        AdController.showAd(activity, false, listener)

        // Unity's banner gets no fill and is skipped, so the single child is StartApp's banner.
        AdController.loadAdForFormat(AdFormat.BANNER, "ADMOB", container)
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is Banner)

        AdConfig.adNetworks = listOf("STARTAPP", "ADMOB")
        // Starting after STARTAPP, Admob is expected to load, and its banner replaces the StartApp
        // one rather than joining it.
        AdController.loadAdForFormat(AdFormat.BANNER, "STARTAPP", container)
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is AdView)
    }

    @Test
    fun unityWithoutInitializedSdkFailsAtOnceAndTheNextNetworkLoads() {
        AdConfig.adNetworks = listOf("ADMOB", "UNITY", "APPLOVIN")
        AdConfig.unityGameId = ""
        AdController.showAd(activity, false, listener)

        AdController.loadAdForFormat(AdFormat.INTER, "ADMOB")
        assertNotNull(adManager().applovinManager.ad)
    }

    @Test
    fun nativeAdsLoadIntoAdmobOrPassOnToStartApp() {
        AdConfig.adNetworks = listOf("UNITY", "ADMOB", "APPLOVIN", "STARTAPP")
        AdController.showAd(activity, false, listener)
        val startApp = adManager().startAppManager

        AdController.loadAdForFormat(AdFormat.NATIVE, "UNITY")
        // Admob's native loader is expected to store three ads under keys 1 to 3, leaving
        // StartApp's slot empty.
        assertEquals(setOf(1, 2, 3), adManager().admobManager.nativeAds.keys)
        assertNull(startApp.nativeAd)

        NoFill += "admob-native"
        // Once Admob's native unit gets no fill, both StartApp native slots are expected to fill
        // instead.
        AdController.loadAdForFormat(AdFormat.NATIVE, "UNITY")
        assertNotNull(startApp.nativeAd)
        assertNotNull(startApp.secondaryNativeAd)
    }

    @Test
    fun rewardedAdLoadsIntoUnity() {
        AdController.showAd(activity, false, listener)

        // The load after ADMOB is expected to reach Unity's rewarded placement.
        AdController.loadAdForFormat(AdFormat.REWARDED, "ADMOB")
        assertTrue(unityReady("unity-rewarded"))
    }
}
