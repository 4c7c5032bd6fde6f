/*
 * Application entry point. onCreate stores the singleton, points the ad SDK at the server's ads
 * path, and passes two media domains to updateDomainRouter. It then asks the ad SDK for ad and
 * content settings. getServerUrl supplies the base that RetrofitFactory also uses.
 */
package top.videostatus.core

import android.app.Application
import android.content.Context
import android.os.Build
import android.widget.ImageView
import com.alsatec.fineadsdk.FineAdManager
import com.alsatec.fineadsdk.callbacks.FineAdCosHelper
import com.alsatec.fineadsdk.config.AdsConfigProvider
import top.videostatus.common.utils.HeadInfoUtils
import top.videostatus.common.utils.ImageLoadUtil
import top.videostatus.core.ads.ADHelper
import top.videostatus.core.ads.AdConstants
import top.videostatus.core.device.entity.DomainItem
import top.videostatus.status.util.StatusConstants
import java.util.Locale

open class App : Application() {

    companion object {
        /**
         * Set in onCreate; calling getInstance earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance

        /**
         * The server setting: system property "videostatus.server", always ending with "/".
         */
        @JvmStatic
        fun getServerUrl(): String {
            // The built-in default applies when the property is unset.
            val url = System.getProperty("videostatus.server", "http://127.0.0.1:8765/")!!
            // A trailing slash is added when missing, so "host/api" becomes "host/api/" and
            // relative paths can be appended.
            return if (url.endsWith("/")) url else "$url/"
        }
    }

    /**
     * Created at construction, before onCreate has set instance.
     */
    val aDHelper: ADHelper = ADHelper(this)

    override fun onCreate() {
        super.onCreate()
        instance = this
        val adUrl = getServerUrl() + "ads/"
        // The fallback user agent is built from the Android release when the JVM property is
        // absent.
        val userAgent = System.getProperty("http.agent") ?: "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE})"
        // Gives the ad SDK this app's base URL, user agent, UUID and head info, and routes its
        // images through Glide.
        FineAdManager.getIns(this).setFineAdCosHelper(object : FineAdCosHelper {
            override fun baseUrl(): String = adUrl
            override fun getUserAgent(context: Context): String = userAgent
            override fun getUuid(context: Context): String = HeadInfoUtils.uuid(context)
            override fun getHeadInfo(context: Context): String = HeadInfoUtils.headInfo(context)
            override fun loadImage(iv: ImageView, imgUrl: String) {
                // Zero ids mean no placeholder or error image, and no callbacks are passed.
                ImageLoadUtil.loadImage(iv.context, iv, imgUrl, 0, 0, null)
            }
        })
        // Both domains sit under the server URL; this base implementation ignores them.
        updateDomainRouter(listOf(DomainItem(getServerUrl() + "cdn1/"), DomainItem(getServerUrl() + "cdn2/")))

        @Suppress("DEPRECATION")
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        AdsConfigProvider.requestServerAdInfo(this, adUrl, userAgent, AdConstants.AD_IDS, versionCode)
        // Asks for the three content ids with the user's language.
        AdsConfigProvider.requestServerCOSInfo(this, adUrl, userAgent,
            arrayOf(StatusConstants.COS_ID_3001, StatusConstants.COS_ID_3002, StatusConstants.COS_ID_3003),
            getUserLocale(), versionCode)
    }

    /**
     * Null when the context is null.
     */
    open fun getProcessName(context: Context?): String? = context?.applicationInfo?.processName

    /**
     * Media domains for the content URLs; BaseApplication builds its router from them.
     */
    open fun updateDomainRouter(mediaDomains: List<DomainItem?>?) {
    }

    /**
     * Only the language part of the default locale, such as "en".
     */
    fun getUserLocale(): String? = Locale.getDefault().language

    fun isMtgMode(): Boolean = AdsConfigProvider.initMobVista
}
