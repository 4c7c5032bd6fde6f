/* Stand-in for the Mintegral SDK: loads native offers built from the unit id on the main looper, reports clicks and impressions. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private final Context context;
    private final Set<Campaign> impressions = new HashSet<>();
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
        this.context = context;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        map.put("ad_num", 1);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String placementId = (String) properties.get("placement_id");
        final String unitId = (String) properties.get("unit_id");
        final Object num = properties.get("ad_num");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadError("No fill");
                return;
            }
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 1; i <= (num instanceof Number ? ((Number) num).intValue() : 1); i++) {
                campaigns.add(Campaign.of(context, placementId, unitId + "_" + i));
            }
            listener.onAdLoaded(campaigns, 0);
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
        if (listener != null && impressions.add(campaign)) {
            listener.onLoggingImpression(1);
        }
    }

    public void unregisterView(View view, Campaign campaign) {
        view.setOnClickListener(null);
    }

    public void release() {
        listener = null;
        impressions.clear();
    }
}
