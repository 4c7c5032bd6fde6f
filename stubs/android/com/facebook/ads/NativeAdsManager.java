/* Stand-in for the Facebook Audience Network SDK: loads a batch of native ads built from the placement id. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Context context;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The stand-in never refreshes by itself. */
    public void disableAutoRefresh() {
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onAdError(Loader.noFill());
                return;
            }
            ads.clear();
            next = 0;
            // Every load yields exactly count ads, keyed placementId_1 up to placementId_count,
            // where the real SDK may return fewer than requested.
            for (int i = 1; i <= count; i++) {
                NativeAd ad = new NativeAd(context, placementId);
                ad.fill(placementId + "_" + i);
                ads.add(ad);
            }
            listener.onAdsLoaded();
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }
}
