/*
 * Holds the ad placement ids: three fixed ones, plus a native-banner pool and a native pool built
 * from StatusConstants. AD_IDS joins the pools and the fixed ids in that order, and the random
 * getters draw from the pools.
 */
package top.videostatus.core.ads

import top.videostatus.status.util.StatusConstants

object AdConstants {
    const val AD_ID_BANNER = "1003"
    const val AD_ID_INTERSTITIAL = "1004"
    const val AD_ID_REWARDED_VIDEO = "1005"

    private val NATIVE_BANNER_IDS = arrayOf(StatusConstants.AD_ID_SAVE)
    private val NATIVE_IDS = arrayOf(StatusConstants.AD_ID_SLIDE)

    /**
     * Every ad id the app asks the server to configure.
     */
    @JvmField
    val AD_IDS = NATIVE_BANNER_IDS + NATIVE_IDS + arrayOf(AD_ID_BANNER, AD_ID_INTERSTITIAL, AD_ID_REWARDED_VIDEO)

    /**
     * With one id in each pool, each draw returns that id.
     */
    @JvmStatic
    fun getNativeBannerRandomAdId(): String = NATIVE_BANNER_IDS.random()

    @JvmStatic
    fun getNativeRandomAdId(): String = NATIVE_IDS.random()
}
