/*
 * Runs once when the app process starts, after the base application setup. It first records the
 * device's country from three sources as a single tracking event. It then starts
 * NotificationHandlerService and fetches notification texts in the background. On the main thread,
 * it stores each text's title and summary in the status preferences under keys chosen by its type.
 */
package top.videostatus.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.telephony.TelephonyManager
import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import top.videostatus.app.api.ConfigApi
import top.videostatus.app.notification.NotificationHandlerService
import top.videostatus.common.BaseApplication
import top.videostatus.common.http.RetrofitFactory
import top.videostatus.common.utils.HeadInfoUtils
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.utils.SystemUtil
import top.videostatus.status.util.SpConstants
import java.util.Locale

class AppApplication : BaseApplication() {

    private fun recordCountry() {
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A null SIM or network ISO becomes an empty string, so the joined code below keeps all
        // three slots.
        val simCountyIso = manager.simCountryIso ?: ""

        if (LogUtil.DEBUG) {
            Log.e(LogUtil.TAG, "sim country Iso, SimCountryIso:$simCountyIso")
        }
        val locale = Locale.getDefault()
        val country = locale.country ?: ""
        if (LogUtil.DEBUG) {
            Log.e(LogUtil.TAG, "sim country Iso, country:$country")
        }
        val cctCountryIso = manager.networkCountryIso ?: ""
        if (LogUtil.DEBUG) {
            Log.e(LogUtil.TAG, "sim country iso, NetworkCountryIso:$cctCountryIso")
        }
        val bundle = Bundle()
        // Joined in a fixed order: locale, SIM, network. For example, "IN", "in" and "in" give
        // "IN__in__in", and no SIM gives "IN____in".
        bundle.putString("status_country_code", country + "__" + simCountyIso + "__" + cctCountryIso)
        SystemUtil.traceSystemEvent("user_country", this, bundle)
    }

    override fun onCreate() {
        super.onCreate()
        // A builder with no detections or penalties, so setting it replaces any earlier VM policy
        // with one that reports nothing.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // The country event is sent before the config request is started, and both happen only
        // once per process start.
        recordCountry()
        initConfig()
    }

    @SuppressLint("CheckResult")
    private fun initConfig() {
        // The service is started before the fetch, whatever the fetch's result.
        startService(Intent(this, NotificationHandlerService::class.java))
        // Each type's texts go to its notification keys; a failed fetch keeps what is stored.
        RetrofitFactory.getInstance().create(ConfigApi::class.java)
            .getNotificationConfig(HeadInfoUtils.headInfo(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response.data?.forEach {
                    // The type field is matched against VidStatusActivity's codes 1, 2 and 3. For
                    // example, type 2 selects the noon title and summary keys. Any other type only
                    // skips that item.
                    val keys = when (it.type) {
                        VidStatusActivity.NOTIFICATION_TYPE_MORNING -> SpConstants.SP_KEY_MORNING_NOTIFICATION_TITLE to SpConstants.SP_KEY_MORNING_NOTIFICATION_SUMMARY
                        VidStatusActivity.NOTIFICATION_TYPE_NOON -> SpConstants.SP_KEY_NOON_NOTIFICATION_TITLE to SpConstants.SP_KEY_NOON_NOTIFICATION_SUMMARY
                        VidStatusActivity.NOTIFICATION_TYPE_NIGHT -> SpConstants.SP_KEY_NIGHT_NOTIFICATION_TITLE to SpConstants.SP_KEY_NIGHT_NOTIFICATION_SUMMARY
                        else -> return@forEach
                    }
                    // This runs on the main thread because of observeOn. A later item with the
                    // same type overwrites the earlier texts.
                    SpUtil.putStringValue(this, SpConstants.SP_NAME_STATUS, keys.first, it.title)
                    SpUtil.putStringValue(this, SpConstants.SP_NAME_STATUS, keys.second, it.summary)
                }
            }, {
                // The returned Disposable is not kept, so the request is never cancelled. Errors
                // are only logged in debug builds.
                if (LogUtil.DEBUG) {
                    Log.e(LogUtil.TAG, "initConfig onError: $it")
                }
            })
    }
}
