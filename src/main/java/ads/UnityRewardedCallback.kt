/*
 * Moves a failed Unity rewarded load on to the next configured network.
 */
package ads

internal class UnityRewardedCallback : RewardedCallback {
    override fun onError(msg: String) {
        AdController.loadAdForFormat(AdFormat.REWARDED, "UNITY")
    }
}
