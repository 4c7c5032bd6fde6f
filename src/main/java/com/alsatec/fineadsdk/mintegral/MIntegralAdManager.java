/*
 * Loads MIntegral ads for one fineAdId, choosing the loader from adInfo.showType: 1 is native, 9
 * is reward video, 8 is interstitial video, and 5 is a banner. Each loader first checks
 * adEntityMap. An existing entry for the id is removed, and SDK init is skipped. With no entry,
 * the SDK is configured from accountId and MINTEGRAL_AD_KEY and initialised. Each loader then
 * builds the SDK handler or view, wraps the caller's listener in a MIntegralAdEntityWrapper that
 * holds the new entity, and calls load.
 */
package com.alsatec.fineadsdk.mintegral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.inmobi.InmobiAdEntity;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MIntegralAdManager {
    /**
     * Paired with adInfo.accountId in getMTGConfigurationMap before every sdk.init below. It is
     * public and non-final, so it can be reassigned before the first load.
     */
    public static String MINTEGRAL_AD_KEY = "YOUR_MINTEGRAL_APP_KEY";


    /**
     * adContainer is read only for showType 5, where it is cast to ViewGroup. A showType outside
     * 1, 5, 8 and 9 returns without loading or calling the listener.
     */
    public static void loadAd(Context context, WeakHashMap<String, FineAdEntity> adEntityMap, View adContainer,
                              FineAdInfo adInfo, FineAdListner adListner) {

        switch (adInfo.showType) {
            case 1:
                loadNativeAd(context, adEntityMap, adInfo, adListner);
                break;
            case 9:
                loadRewardVideoAd(context, adEntityMap, adInfo, adListner);
                break;
            case 8:
                loadSplashAd(context, adEntityMap, adInfo, adListner);
                break;
            case 5:
                loadBannerAd(context, adEntityMap, (ViewGroup) adContainer, adInfo, adListner);
                break;
        }
    }

    public static void loadBannerAd(Context context, WeakHashMap<String, FineAdEntity> adEntityMap, ViewGroup adContainer,
                                    FineAdInfo adInfo, FineAdListner adListner) {
        FineAdUtils.print("loadMIntegralBanner");

        // This loader never puts its own entity into adEntityMap, so the key is found here only if
        // another call stored it.
        if (adEntityMap.containsKey(adInfo.fineAdId)) {
            adEntityMap.remove(adInfo.fineAdId);
        } else {
            //sdk info map init
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> preferenceMap = sdk.getMTGConfigurationMap(adInfo.accountId, MINTEGRAL_AD_KEY);
            sdk.init(preferenceMap, context);
        }

        MTGBannerView mBannerView = new MTGBannerView(context);
        int width = FineAdUtils.dp2px(context, 320.0F);
        int height = FineAdUtils.dp2px(context, 50.0F);

        // The view is sized from the fixed 320 by 50 dp converted to pixels, and is bound to
        // stationId and placementId.
        mBannerView.init(new BannerSize(4, width, height), adInfo.stationId, adInfo.placementId);
        MIntegralAdEntityWrapper wrapper = new MIntegralAdEntityWrapper(adListner);

        // The entity wraps the banner view with its showType. It is attached to the wrapper before
        // the wrapper is registered and load is called, so callbacks during the load can report
        // it.
        FineAdEntity fineAdEntity = new InmobiAdEntity<>(mBannerView, adInfo.showType);

        wrapper.setFineAdEntity(fineAdEntity);
        mBannerView.setBannerAdListener(wrapper);
        mBannerView.load();
        // The view is kept in fineAdEntity.adView, so a failed load can release it. With no
        // container the caller attaches it; otherwise it replaces every child of the container.
        fineAdEntity.adView = mBannerView;
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(mBannerView);
        }
    }


    public static void loadNativeAd(Context context, WeakHashMap<String, FineAdEntity> adEntityMap, FineAdInfo adInfo,
                                    FineAdListner adListner) {
        loadNativeAds(context, adEntityMap, adInfo, adListner, 1);
    }

    /**
     * desireSize is written into the handler's ad_num property; loadNativeAd passes 1.
     */
    public static void loadNativeAds(Context context, WeakHashMap<String, FineAdEntity> adEntityMap, FineAdInfo adInfo,
                                     FineAdListner adListner, int desireSize) {
        FineAdUtils.print("loadMIntegralNativeAd" + ", desireSize:" + desireSize);

        if (adEntityMap.containsKey(adInfo.fineAdId)) {
            FineAdEntity fineAdEntity = adEntityMap.get(adInfo.fineAdId);
            Object oldAdObj = fineAdEntity.oriEntity;

            // On a repeat load for the same id, the previous native handler kept in oriEntity is
            // released before its entry is dropped.
            if (null != oldAdObj && oldAdObj instanceof MtgNativeHandler) {
                ((MtgNativeHandler) oldAdObj).release();
            }
            adEntityMap.remove(adInfo.fineAdId);
        } else {
            //sdk info map init
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // On first use only, one ad (ad_num 1, layout_type 0) is preloaded for placementId.
            // The preload call comes before sdk.init.
            Map<String, Object> _properties = new HashMap<>(16);
            _properties.put("layout_type", 0);
            _properties.put("unit_id", adInfo.placementId);
            _properties.put("ad_num", 1);
            sdk.preload(_properties);


            Map<String, String> preferenceMap = sdk.getMTGConfigurationMap(adInfo.accountId, MINTEGRAL_AD_KEY);
            sdk.init(preferenceMap, context);
        }

        // Starts from the SDK's native properties for stationId and placementId, then overrides
        // ad_num with desireSize and turns on video support.
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adInfo.stationId, adInfo.placementId);
        properties.put("ad_num", desireSize);
        properties.put("videoSupport", Boolean.TRUE);
        MtgNativeHandler mNativeHandler = new MtgNativeHandler(properties, context);
        MIntegralAdEntityWrapper wrapper = new MIntegralAdEntityWrapper(adListner, mNativeHandler);

        //save entity
        MIntegralAdEntity fineAdEntity = new MIntegralAdEntity<>(null, adInfo.showType);
        // The entity starts with null content and is stored before load. A later call for the same
        // id therefore finds it and takes the release-and-remove branch.
        adEntityMap.put(adInfo.fineAdId, fineAdEntity);
        wrapper.setFineAdEntity(fineAdEntity);

        mNativeHandler.load();
    }


    /**
     * Uses the same init-or-remove pattern as the banner loader. The handler goes to the wrapper
     * constructor, and the entity is stored in adEntityMap before load is called.
     */
    public static void loadRewardVideoAd(Context context, WeakHashMap<String, FineAdEntity> adEntityMap,
                                         FineAdInfo adInfo, FineAdListner adListner) {
        FineAdUtils.print("loadMIntegralRewardVideoAd");

        if (adEntityMap.containsKey(adInfo.fineAdId)) {
            adEntityMap.remove(adInfo.fineAdId);
        } else {
            //sdk info map init
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> preferenceMap = sdk.getMTGConfigurationMap(adInfo.accountId, MINTEGRAL_AD_KEY);
            sdk.init(preferenceMap, context);
        }

        MTGRewardVideoHandler mIntegralRewardVideoHandler = new MTGRewardVideoHandler(context, adInfo.stationId, adInfo.placementId);
        MIntegralAdEntityWrapper wrapperListner = new MIntegralAdEntityWrapper(adListner, mIntegralRewardVideoHandler);

        //save entity
        MIntegralAdEntity fineAdEntity = new MIntegralAdEntity<>(null, adInfo.showType);
        adEntityMap.put(adInfo.fineAdId, fineAdEntity);
        wrapperListner.setFineAdEntity(fineAdEntity);

        mIntegralRewardVideoHandler.load();
    }


    public static void loadSplashAd(Context context, WeakHashMap<String, FineAdEntity> adEntityMap,
                                    FineAdInfo adInfo, FineAdListner adListner) {
        FineAdUtils.print("loadSplashAd");

        if (adEntityMap.containsKey(adInfo.fineAdId)) {
            adEntityMap.remove(adInfo.fineAdId);
        } else {
            //sdk info map init
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> preferenceMap = sdk.getMTGConfigurationMap(adInfo.accountId, MINTEGRAL_AD_KEY);
            sdk.init(preferenceMap, context);
        }

        // Uses an interstitial video handler. The handler itself is stored as the entity's
        // content, so it stays reachable through the map.
        MTGInterstitialVideoHandler interstitialVideoHandler = new MTGInterstitialVideoHandler(context, adInfo.stationId, adInfo.placementId);
        MIntegralAdEntityWrapper wrapper = new MIntegralAdEntityWrapper(adListner, interstitialVideoHandler);
        InmobiAdEntity fineAdEntity = new InmobiAdEntity<>(interstitialVideoHandler, adInfo.showType);
        wrapper.setFineAdEntity(fineAdEntity);

        // The wrapper is registered as listener before load. Unlike the native and reward loaders,
        // the entity is stored in the map only after load has been called.
        interstitialVideoHandler.setInterstitialVideoListener(wrapper);
        interstitialVideoHandler.load();

        //save entity
        adEntityMap.put(adInfo.fineAdId, fineAdEntity);
    }


}
