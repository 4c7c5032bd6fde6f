/*
 * A process-wide singleton that keeps the ad, COS and feed configs in maps keyed by their ids, the
 * entity cache shared by the network loaders, and the preloaded FineAdHelpers waiting for a
 * listener. FineAdHelper reads configs through getFineAdInfo and puts and takes preloads in
 * preloadedAds. FineAdUtils.saveAdInfo mutates a config returned here and writes it back to the
 * same preferences file the constructor reads. clearAdData swaps the ad map out rather than
 * clearing it, and the host's COS helper serves image loading and action reporting.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsatec.fineadsdk.callbacks.FineAdCosHelper;
import com.alsatec.fineadsdk.config.AdsConfigProvider;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineAdInfoEx;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * In-memory copy of the ad, COS and feed configs that AdsConfigProvider saves, read back from their
 * SharedPreferences files when the instance is created, plus the host's FineAdCosHelper.
 */
public class FineAdManager {

    /**
     * Created lazily by getIns under the class lock.
     */
    private static FineAdManager ins;

    /**
     * Not final because clearAdData replaces it with an empty map.
     */
    private Map<String, FineAdInfoAdvanced> adInfos = new HashMap<>();
    /**
     * Holds the map replaced by the last clearAdData until its posted task empties it.
     */
    private Map<String, FineAdInfoAdvanced> clearedAdInfos = new HashMap<>();
    private final Map<String, FineCOSInfoEx> cosInfos = new HashMap<>();
    private final Map<String, List<String>> feedAds = new HashMap<>();
    // entities the Mintegral and InMobi loaders keep per placement
    final WeakHashMap<String, FineAdEntity> adEntityMap = new WeakHashMap<>();
    // preloaded ads by ad id, taken by the next FineAdHelper of that id
    final Map<String, FineAdHelper> preloadedAds = new HashMap<>();
    private long fineAdConfigUpdateTime;
    private FineAdCosHelper fineAdCosHelper;

    /**
     * Each stored ad or COS value is one config as a JSON string, and it is keyed in memory by the
     * config's own id, not by the preference key. A value that is not a String fails the cast.
     * Going through updateFineAdInfo also turns the Mintegral flag on for stored Mintegral
     * configs.
     */
    private FineAdManager(Context context) {
        Gson gson = new Gson();
        for (Object json : context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).getAll().values()) {
            updateFineAdInfo(gson.fromJson((String) json, FineAdInfoAdvanced.class));
        }
        for (Object json : context.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).getAll().values()) {
            updateFineCOSInfo(gson.fromJson((String) json, FineCOSInfoEx.class));
        }
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("fine_feed_ad_configs", Context.MODE_PRIVATE).getAll().entrySet()) {
            // The feed key is the booth id and the value is a JSON string array. It is copied into
            // an ArrayList so the stored list can grow.
            putFeedAds(entry.getKey(), new ArrayList<>(Arrays.asList(gson.fromJson((String) entry.getValue(), String[].class))));
        }
        FineAdUtils.print("FineAdManager loaded ads:" + adInfos.keySet() + " cos:" + cosInfos.keySet() + " feeds:" + feedAds.keySet());
    }

    public static synchronized FineAdManager getIns(Context context) {
        if (ins == null) {
            // The singleton keeps the application context rather than the caller's, and falls back
            // to the given context when that is null.
            Context app = context.getApplicationContext();
            ins = new FineAdManager(app != null ? app : context);
        }
        return ins;
    }

    /**
     * The cleared configs stay readable through getFineAdInfo until the current main-thread task
     * ends, so AdsConfigProvider.saveAdInfos can carry the day's count over.
     */
    public static void clearAdData() {
        // Reset here and turned on again by updateFineAdInfo when a config with a Mintegral
        // placement arrives.
        AdsConfigProvider.initMobVista = false;
        if (ins == null) {
            return;
        }
        // The old map is moved aside, not cleared, so its config objects stay reachable through
        // getFineAdInfo.
        ins.clearedAdInfos = ins.adInfos;
        ins.adInfos = new HashMap<>();
        // Preloads made from the old configs are dropped so that no later helper takes one.
        ins.preloadedAds.clear();
        // A Handler on the main looper can be created from any thread. The reset runs only after
        // the main thread finishes its current task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ins.clearedAdInfos = new HashMap<>();
            }
        });
    }

    public static void clearCosData() {
        if (ins != null) {
            ins.cosInfos.clear();
        }
    }

    /**
     * A current config wins, and the cleared map is only a fallback. When the id is in neither,
     * the result is null and FineAdHelper fails the load.
     */
    public FineAdInfoAdvanced getFineAdInfo(String fineAdvancedAdId) {
        FineAdInfoAdvanced info = adInfos.get(fineAdvancedAdId);
        return info != null ? info : clearedAdInfos.get(fineAdvancedAdId);
    }

    /**
     * A config with a Mintegral placement turns on AdsConfigProvider.initMobVista (Mintegral mode).
     */
    public void updateFineAdInfo(FineAdInfoAdvanced info) {
        // A config with the same id replaces the old one. Nothing in this class sets the flag back
        // to false except clearAdData.
        adInfos.put(info.fineAdvancedAdId, info);
        if (info.adInfoExItems == null) {
            return;
        }
        for (FineAdInfoEx ex : info.adInfoExItems) {
            if (ex.adItems == null) {
                continue;
            }
            for (FineAdInfo item : ex.adItems) {
                if (item.adSource == FineAdInfo.AD_SOURCE_MINTEGRAL) {
                    AdsConfigProvider.initMobVista = true;
                }
            }
        }
    }

    public void setFineAdConfigUpdateTime(long updateTime) {
        fineAdConfigUpdateTime = updateTime;
    }

    /**
     * Preloads the native (showType 1) and native banner (showType 10) ads of the saved configs;
     * banners load into their view and the other kinds have no show path here.
     */
    public void preloadAds(Context context) {
        // The loop runs over a copy of the values, so a config added or cleared while the helpers
        // start does not disturb it.
        for (FineAdInfoAdvanced info : new ArrayList<>(adInfos.values())) {
            if (info.showType == 1 || info.showType == 10) {
                // With a null listener each helper parks its ad in preloadedAds instead of
                // reporting it. The arguments 0 and 1 are the values the cards pass.
                new FineAdHelper(context, info.fineAdvancedAdId, 0, null, 1).loadNetAD();
            }
        }
    }

    public FineCOSInfoEx getFineCOSInfo(String fineExAdId) {
        return cosInfos.get(fineExAdId);
    }

    public void updateFineCOSInfo(FineCOSInfoEx info) {
        // A config with the same fineExAdId replaces the old one.
        cosInfos.put(info.fineExAdId, info);
    }

    public void clearFeedAdData() {
        feedAds.clear();
    }

    public void putFeedAds(String feedBoothId, List<String> fineAdvancedAdIds) {
        // Replaces the whole list for that booth.
        feedAds.put(feedBoothId, fineAdvancedAdIds);
    }

    public List<String> getFeedAds(String feedBoothId) {
        return feedAds.get(feedBoothId);
    }

    public void setFineAdCosHelper(FineAdCosHelper helper) {
        fineAdCosHelper = helper;
    }

    /**
     * Registers a Facebook native ad on its views; clicks on clickableViews reach the ad's listener.
     */
    public static void bindAD(View adView, MediaView mediaView, MediaView iconView, List<View> clickableViews, ViewGroup adChoice, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // A null ad returns before any view is touched.
        if (nativeAd == null) {
            return;
        }
        if (adChoice != null) {
            // The options view goes first in adChoice, which is made visible only when it is
            // given.
            AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(), nativeAd, nativeAdLayout);
            adOptionsView.setId(R.id.ad_top_cover);
            adChoice.addView(adOptionsView, 0);
            adChoice.setVisibility(View.VISIBLE);
        }
        nativeAd.registerViewForInteraction(adView, mediaView, iconView, clickableViews);
    }

    public static void loadImage(ImageView imageView, String url) {
        // Without a helper the ImageView is left unchanged.
        FineAdCosHelper helper = getIns(imageView.getContext()).fineAdCosHelper;
        if (helper != null) {
            helper.loadImage(imageView, url);
        }
    }

    public static void collectCosAction(Context context, FineCOSInfo info, int boothId, int type) {
        FineAdCosHelper helper = getIns(context).fineAdCosHelper;
        if (helper == null) {
            FineAdUtils.printw("collectCosAction: no FineAdCosHelper");
            return;
        }
        // The helper supplies the base URL, user agent, uuid and header info that
        // AdsConfigProvider.collectUserAction sends with the COS item, booth id and type.
        AdsConfigProvider.collectUserAction(context, helper.baseUrl(), helper.getUserAgent(context),
                helper.getUuid(context), helper.getHeadInfo(context), info, boothId, type);
    }
}
