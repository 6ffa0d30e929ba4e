package networks

import android.app.Activity

/**
 * Holds one manager per network, each starting its SDK when created, and the app's event counts.
 */
class AdManager(activity: Activity) {
    /**
     * Each manager starts its SDK in its init, so building an AdManager starts all four.
     */
    val admobManager = AdmobManager(activity)
    val unityManager = UnityManager(activity)
    val applovinManager = ApplovinManager(activity)
    val startAppManager = StartAppManager(activity)
    val eventTracker = EventTracker()
}

/** Counts per event name, from 0. */
class EventTracker {
    private val counts = HashMap<String, Int>()

    /**
     * An event never set counts 0.
     */
    fun getCount(event: String) = counts[event] ?: 0

    fun setCount(event: String, count: Int) {
        counts[event] = count
    }
}
