/*
 * Starts Facebook Audience Network ad loads for each supported display type. loadAd picks a loader
 * by showType. Each loader builds the platform ad object, wraps it in a FacebookAdEntity, and sets
 * a FacebookAdEntityWrapper holding the caller's listener as the SDK load listener. Native, native
 * banner, interstitial and batch loaders share one cache keyed by fineAdId. A fresh load there
 * evicts the old entry for that id and destroys the old ad when it is of the matching type. Loads
 * are asynchronous, so results come back through the wrapper rather than from these methods.
 */
package com.alsatec.fineadsdk.facebook;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.ui.FineAdBanner;

import java.util.WeakHashMap;

public class FacebookAdManager {

    /**
     * Builds a 50dp-high banner, ties its SDK events to the listener through the wrapper, then
     * starts loading before the view is placed or stored below. Banner entities are never put in
     * the cache.
     */
    public static void loadFacebookBannerAd(final Context context, FineAdBanner fineAdView, final FineAdInfo adInfo, FineAdListner fineAdListner) {
        FineAdUtils.print("loadFacebookBanner");

        AdView adView = new AdView(context, adInfo.placementId, AdSize.BANNER_HEIGHT_50);

        FacebookAdEntityWrapper wrapper = new FacebookAdEntityWrapper(fineAdListner);
        FineAdEntity ad = new FacebookAdEntity<>(adView, adInfo.showType);
        // The entity has to be on the wrapper before loadAd, because the wrapper is the object the
        // SDK calls with load results for this ad.
        wrapper.setFineAdEntity(ad);

        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                .withAdListener(wrapper)
                .build();
        adView.loadAd(loadAdConfig);

        // Without a banner container the view is kept on the entity; otherwise the old banner is replaced
        if (fineAdView == null) {
            ad.adView = adView;
        } else {
            fineAdView.destory();

            fineAdView.addBannerView(adView);
        }
    }

    /**
     * Replaces any cached native ad under the same fineAdId. An old NativeAd is destroyed before
     * eviction. The new entity is cached before loadAd, so it can be found under that id while the
     * load is pending.
     */
    public static void loadFacebookNativeAd(Context context, WeakHashMap<String, FineAdEntity> cache, FineAdInfo adInfo, FineAdListner fineAdListner) {
        FineAdUtils.print("loadFacebookNativeAd");

        if (cache.containsKey(adInfo.fineAdId)) {
            FineAdEntity oldFAD = cache.get(adInfo.fineAdId);
            Object oldAdObj = oldFAD.oriEntity;
            if (oldAdObj instanceof NativeAd) {
                ((NativeAd) oldAdObj).destroy();
            }
            cache.remove(adInfo.fineAdId);
        }

        NativeAdBase ad = new NativeAd(context, adInfo.placementId);

        FineAdEntity fineAdEntity = new FacebookAdEntity<>(ad, adInfo.showType);
        FacebookAdEntityWrapper wrapper = new FacebookAdEntityWrapper(fineAdListner);
        wrapper.setFineAdEntity(fineAdEntity);
        cache.put(adInfo.fineAdId, fineAdEntity);

        NativeAdBase.NativeLoadAdConfig loadAdConfig = ad.buildLoadAdConfig()
                .withAdListener(wrapper)
                .build();
        ad.loadAd(loadAdConfig);
    }

    /**
     * Same replace-then-load flow as the native loader. Only an old NativeBannerAd is destroyed;
     * an entry of any other type is just removed from the map.
     */
    public static void loadFacebookNativeBannerAd(Context context, WeakHashMap<String, FineAdEntity> cache, FineAdInfo adInfo, FineAdListner fineAdListner) {
        FineAdUtils.print("loadFacebookNativeBannerAd");
        if (cache.containsKey(adInfo.fineAdId)) {
            FineAdEntity oldFAD = cache.get(adInfo.fineAdId);
            Object oldAdObj = oldFAD.oriEntity;
            if (oldAdObj instanceof NativeBannerAd) {
                ((NativeBannerAd) oldAdObj).destroy();
            }
            cache.remove(adInfo.fineAdId);
        }
        NativeAdBase nativeBannerAd = new NativeBannerAd(context, adInfo.placementId);

        FineAdEntity fineAdEntity = new FacebookAdEntity<>(nativeBannerAd, adInfo.showType);
        FacebookAdEntityWrapper wrapper = new FacebookAdEntityWrapper(fineAdListner);
        wrapper.setFineAdEntity(fineAdEntity);
        cache.put(adInfo.fineAdId, fineAdEntity);

        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig()
                .withAdListener(wrapper)
                .build();

        nativeBannerAd.loadAd(loadAdConfig);
    }

    /**
     * Any entry under this id is removed without being destroyed. The new entity is held only by
     * the wrapper and is not put in the cache.
     */
    public static void loadFacebookRewardVideoAd(Context context, WeakHashMap<String, FineAdEntity> cache, FineAdInfo adInfo, FineAdListner fineAdListner) {
        FineAdUtils.print("loadFacebookRewardVideoAd");

        if (cache.containsKey(adInfo.fineAdId)) {
            cache.remove(adInfo.fineAdId);
        }

        RewardedVideoAd ad = new RewardedVideoAd(context, adInfo.placementId);

        FacebookAdEntityWrapper wrapper = new FacebookAdEntityWrapper(fineAdListner);
        FacebookAdEntity<RewardedVideoAd> entity = new FacebookAdEntity<>(ad, adInfo.showType);
        wrapper.setFineAdEntity(entity);

        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = ad.buildLoadAdConfig()
                .withAdListener(wrapper)
                .build();

        ad.loadAd(loadAdConfig);

    }

    /**
     * Unlike the native loaders, the new entity is cached only after loadAd has been called.
     */
    public static void loadFacebookInterstitialAd(Context context, WeakHashMap<String, FineAdEntity> cache, FineAdInfo adInfo, FineAdListner fineAdListner) {
        FineAdUtils.print("loadSplashAd");
        if (cache.containsKey(adInfo.fineAdId)) {

            FineAdEntity oldFAD = cache.get(adInfo.fineAdId);
            Object oldAdObj = oldFAD.oriEntity;
            if (oldAdObj instanceof InterstitialAd) {
                ((InterstitialAd) oldAdObj).destroy();
            }
            cache.remove(adInfo.fineAdId);
        }

        InterstitialAd ad = new InterstitialAd(context, adInfo.placementId);
        FineAdEntity entity = new FacebookAdEntity<>(ad, adInfo.showType);

        FacebookAdEntityWrapper wrapper = new FacebookAdEntityWrapper(fineAdListner);
        wrapper.setFineAdEntity(entity);

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = ad.buildLoadAdConfig()
                .withAdListener(wrapper)
                .build();
        ad.loadAd(loadAdConfig);
        cache.put(adInfo.fineAdId, entity);
    }

    /**
     * Dispatches on showType: 1 native, 5 banner, 8 interstitial, 9 reward video, 10 native
     * banner, and unlisted values do nothing. The view is used only for showType 5 and must then
     * be a FineAdBanner or null. A null view makes the banner stay on the entity instead of being
     * placed.
     */
    public static void loadAd(Context context, WeakHashMap<String, FineAdEntity> cache, View view, FineAdInfo fineAdInfo, FineAdListner fineAdListner) {
        switch (fineAdInfo.showType) {
            case 1:
                loadFacebookNativeAd(context, cache, fineAdInfo, fineAdListner);
                break;
            case 2:
                loadFacebookPlaceholderAd(context, fineAdInfo, fineAdListner);
                break;
            case 5:
                loadFacebookBannerAd(context, (FineAdBanner) view, fineAdInfo, fineAdListner);
                break;
            case 8:
                loadFacebookInterstitialAd(context, cache, fineAdInfo, fineAdListner);
                break;
            case 9:
                loadFacebookRewardVideoAd(context, cache, fineAdInfo, fineAdListner);
                break;
            case 10:
                loadFacebookNativeBannerAd(context, cache, fineAdInfo, fineAdListner);
                break;
            default:
                break;
        }
    }

    public static void loadFacebookPlaceholderAd(Context context, FineAdInfo fineAdInfo, FineAdListner fineAdListner) {
    }

    /**
     * Requests a batch of desireSize native ads through one NativeAdsManager cached under
     * fineAdId. An old entry is destroyed only if it is a single NativeAd; other types are only
     * evicted.
     */
    public static void loadNativeAds(Context context, WeakHashMap<String, FineAdEntity> cache, FineAdInfo adInfo, FineAdListner fineAdListner, int desireSize) {
        FineAdUtils.print("loadFacebookNativeAds, desireSize:" + desireSize);

        if (cache.containsKey(adInfo.fineAdId)) {
            FineAdEntity oldFAD = cache.get(adInfo.fineAdId);
            Object oldAdObj = oldFAD.oriEntity;
            if (oldAdObj instanceof NativeAd) {
                ((NativeAd) oldAdObj).destroy();
            }
            cache.remove(adInfo.fineAdId);
        }

        NativeAdsManager ad = new NativeAdsManager(context, adInfo.placementId, desireSize);

        FineAdEntity fineAdEntity = new FacebookAdEntity<>(ad, adInfo.showType);
        FacebookAdEntityWrapper wrapper = new FacebookAdEntityWrapper(fineAdListner);
        // The manager takes its listener through setListener rather than through a load config
        // like the other loaders.
        ad.setListener(wrapper);
        wrapper.setFineAdEntity(fineAdEntity);
        cache.put(adInfo.fineAdId, fineAdEntity);

        // Auto refresh is turned off so the manager fetches only when loadAds is called.
        ad.disableAutoRefresh();
        ad.loadAds();
    }
}
