/*
 * Lists the ad formats that AdController.loadAdForFormat dispatches on for each network.
 */
package ads

enum class AdFormat {
    BANNER, INTER, NATIVE, REWARDED
}
