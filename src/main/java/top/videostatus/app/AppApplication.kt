package top.videostatus.app

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.StrictMode
import android.telephony.TelephonyManager
import android.util.Log
import top.videostatus.common.BaseApplication
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.SystemUtil
import java.util.Locale

class AppApplication : BaseApplication() {

    private fun recordCountry() {
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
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
        // Parts are joined with "__", so "US", "us", "in" give "US__us__in". A missing value
        // leaves an empty slot, as in "US____in", so positions stay fixed.
        bundle.putString("status_country_code", country + "__" + simCountyIso + "__" + cctCountryIso)
        SystemUtil.traceSystemEvent("user_country", this, bundle)
    }

    override fun onCreate() {
        super.onCreate()
        // A builder with nothing enabled replaces any VM policy with one that detects nothing.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // The country event is traced before initConfig runs.
        recordCountry()
        initConfig()
    }

    @SuppressLint("CheckResult")
    private fun initConfig() {

    }
}
