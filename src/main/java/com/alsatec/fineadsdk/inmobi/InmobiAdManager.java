/*
 * Routes InMobi load requests by showType, dispatching only showType 1, to the interstitial
 * loader, and converts dp values to pixels using the screen density.
 */
package com.alsatec.fineadsdk.inmobi;

import android.content.Context;
import android.view.View;

import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;

import java.util.WeakHashMap;

public class InmobiAdManager {

    /**
     * Scales by screen density and rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5,
     * rounded to 23.
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static void loadInmobiInterstitialAd(Context context, WeakHashMap<String, FineAdEntity> cache, FineAdInfo adInfo, FineAdListner fineAdListner) {
    }



    public static void loadAd(Context ctx, WeakHashMap<String, FineAdEntity> entityTable, View targetView, FineAdInfo info, FineAdListner fineAdListner) {
        if (info.showType == 1) {
            loadInmobiInterstitialAd(ctx, entityTable, info, fineAdListner);
        }
    }


    public static void loadNativeAds(Context context, WeakHashMap<String, FineAdEntity> adsCache,
                                     FineAdInfo fineAdInfo, FineAdListner fineAdListner, int desireSize) {
    }

}
