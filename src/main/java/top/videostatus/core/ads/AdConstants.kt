package top.videostatus.core.ads

object AdConstants {
    const val AD_ID_NATIVE_BANNER = "1001"
    const val AD_ID_NATIVE = "1002"
    const val AD_ID_BANNER = "1003"
    const val AD_ID_INTERSTITIAL = "1004"
    const val AD_ID_REWARDED_VIDEO = "1005"

    /**
     * Every ad id the app asks the server to configure.
     */
    @JvmField
    val AD_IDS = arrayOf(AD_ID_NATIVE_BANNER, AD_ID_NATIVE, AD_ID_BANNER, AD_ID_INTERSTITIAL, AD_ID_REWARDED_VIDEO)

    private val NATIVE_BANNER_IDS = arrayOf(AD_ID_NATIVE_BANNER)
    private val NATIVE_IDS = arrayOf(AD_ID_NATIVE)

    @JvmStatic
    fun getNativeBannerRandomAdId(): String = NATIVE_BANNER_IDS.random()

    @JvmStatic
    fun getNativeRandomAdId(): String = NATIVE_IDS.random()
}
