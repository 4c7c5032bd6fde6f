/*
 * Static helpers for logging under one tag, network and screen metrics, and the per-day show
 * bookkeeping. isToday groups second timestamps into whole days, and FineAdHelper uses it for its
 * frequency check. saveAdInfo updates the shared config in FineAdManager in place and persists it.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.google.gson.Gson;

public class FineAdUtils {
    public static final String TAG = "FineAdSDK";
    /**
     * 86400 seconds.
     */
    private static final long DAY_SECONDS = 60 * 60 * 24;

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void printe(String msg) {
        Log.e(TAG, msg);
    }

    public static void printw(String msg) {
        Log.w(TAG, msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or active network reads as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32 px, and 1.3 dp at density 1.5 rounds 1.95 up to
        // 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when lastTime (seconds) is unset or falls on the current UTC day, the day rule of
     * AdsConfigProvider.saveAdInfos.
     */
    static boolean isToday(long lastTime) {
        // Example: lastTime 172800 and a clock at 200000 s both divide to day 2, so the result is
        // true.
        return lastTime == 0 || lastTime / DAY_SECONDS == System.currentTimeMillis() / 1000L / DAY_SECONDS;
    }

    /**
     * Records one show of the ad id: the day's count goes up, lastTime becomes now, and the config is
     * stored again in "fine_ad_new_configs".
     */
    public static void saveAdInfo(Context context, String fineAdId) {
        FineAdInfoAdvanced info = FineAdManager.getIns(context).getFineAdInfo(fineAdId);
        if (info == null) {
            return;
        }
        // Example: a count of 3 from yesterday restarts at 0 + 1 = 1, and a count of 3 from today
        // becomes 4. The object is the one FineAdManager holds, so the next check sees it at once.
        info.curFrequency = (isToday(info.lastTime) ? info.curFrequency : 0) + 1;
        info.lastTime = System.currentTimeMillis() / 1000L;
        print("saveAdInfo " + fineAdId + " curFrequency:" + info.curFrequency);
        // apply writes in the background, and the key is the ad id.
        context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).edit()
                .putString(fineAdId, new Gson().toJson(info)).apply();
    }
}
