/*
 * Receives Facebook callbacks for interstitial, native, rewarded video and batch native ads and
 * turns them into FineAdListner calls carrying a FineAdEntity. The load, error and click callbacks
 * pass the Facebook ad through writeFineAdEntity. That method binds the wrapper's entity to the
 * first ad object it sees and then accepts only that same object, so load and click events for any
 * other object are reported as errors. Batch loads through NativeAdsManager instead require the
 * entity to hold the manager beforehand, and produce one new entity per ad. Rewarded and
 * interstitial display events are forwarded only when the listener is a
 * FineAdRewordStatusListener.
 */
package com.alsatec.fineadsdk.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.RewardedVideoAdListener;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.callbacks.FineAdRewordStatusListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdEntityWrapper;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdEntityWrapper implements FineAdEntityWrapper, AdListener, InterstitialAdListener, NativeAdListener, RewardedVideoAdListener, NativeAdsManager.Listener {

    public FineAdListner adListener;
    public FineAdEntity fineAdEntity;

    public FacebookAdEntityWrapper(FineAdListner adListener) {
        this.adListener = adListener;
    }

    /**
     * Logs the error code and returns true for every error, so each error passed on is flagged as
     * no-fill.
     */
    public boolean isNoFillError(AdError adError) {
        FineAdUtils.print("isNoFill onError " + adError.getErrorCode());
        return true;
    }

    @Override
    public void setFineAdListner(FineAdListner adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setFineAdEntity(FineAdEntity fineAdEntity) {
        this.fineAdEntity = fineAdEntity;
    }

    @Override
    public boolean writeFineAdEntity(Object oriEntity) {
        // With no entity yet, a new FacebookAdEntity with showType 0 is created around the ad and
        // accepted.
        if (this.fineAdEntity == null) {
            this.fineAdEntity = new FacebookAdEntity<>(oriEntity, 0);
            return true;
        }
        if (this.fineAdEntity.oriEntity == null) {
            this.fineAdEntity.oriEntity = oriEntity;
        }
        // Compares by reference: if the entity holds ad A, a callback for ad B returns false and
        // leaves A in place.
        return this.fineAdEntity.oriEntity == oriEntity;
    }


    @Override
    public void onError(Ad ad, AdError adError) {
        FineAdError fineError = new FineAdError(adError);
        fineError.setNotFill(isNoFillError(adError));
        FineAdUtils.printw("facebook onError " + fineError);
        // The result is ignored; the call ensures an entity exists to hand to the listener,
        // creating one around this ad if needed.
        this.writeFineAdEntity(ad);
        if (this.adListener != null) {
            this.adListener.onFineAdLoadError(this.fineAdEntity, fineError);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        FineAdUtils.print("facebook onAdLoaded ");
        if (this.writeFineAdEntity(ad)) {
            this.fineAdEntity.readData(ad);
            FineAdUtils.print("after facebook onAdLoaded " + fineAdEntity);
            if (this.fineAdEntity.oriEntity instanceof InterstitialAd) {
                FineAdUtils.print("show facebook fullscreen ads");
            }
            if (this.adListener != null) {
                this.adListener.onFineAdLoadSuccess(this.fineAdEntity);
            }
        } else {
            // Routes a rejected ad to onError; the message names the other ad's placement id, or
            // says the listener is null.
            onError(ad, this.adListener == null ? new AdError(0, "null listener") : new AdError(0, "another ad " + ad.getPlacementId()));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        FineAdUtils.print("facebook onAdClicked ");
        // Falls through to onError both when the ad is a different object and when no listener is
        // set, so a click with no listener is logged as an error.
        if (this.writeFineAdEntity(ad)) {
            if (this.adListener != null) {
                this.adListener.onFineAdClick(this.fineAdEntity);
                return;
            }
        }
        this.onError(ad, this.adListener == null ? new AdError(0, "null listener") : new AdError(0, "another ad " + ad.getPlacementId()));
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        FineAdUtils.print("facebook onLoggingImpression ");
    }

    @Override
    public void onAdError(AdError adError) {
        // Unlike onError, this does not bind an ad, so the listener may receive a null entity.
        FineAdError fineError = new FineAdError(adError);
        fineError.setNotFill(isNoFillError(adError));
        FineAdUtils.print("facebook onError " + fineError);
        if (this.adListener != null) {
            this.adListener.onFineAdLoadError(this.fineAdEntity, fineError);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onRewardedVideoClosed() {
        FineAdUtils.print("facebook onRewardedVideoClosed");
        if (adListener != null && adListener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) adListener).onRewardedVideoClosed();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        FineAdUtils.print("facebook onRewardedAdCompleted");

        if (adListener != null && adListener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) adListener).onRewardedVideoCompleted();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        FineAdUtils.print("facebook onInterstitialDisplayed");
        if (adListener != null && adListener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) adListener).onInterstitialDisplayed();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        FineAdUtils.print("facebook onInterstitialDismissed");
        // Destroys a dismissed interstitial and clears the reference, so the next
        // writeFineAdEntity call adopts whatever ad object it receives.
        if (this.fineAdEntity.oriEntity instanceof InterstitialAd) {
            ((InterstitialAd) this.fineAdEntity.oriEntity).destroy();
            this.fineAdEntity.oriEntity = null;
        }
        if (adListener != null && adListener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) adListener).onInterstitialDismissed();
        }

    }

    @Override
    public void onAdsLoaded() {
        FineAdUtils.print("facebook onAdsLoaded ");

        // Requires that the entity was set up with the NativeAdsManager before loading; otherwise
        // the listener gets an error.
        if (this.fineAdEntity.oriEntity == null || !(this.fineAdEntity.oriEntity instanceof NativeAdsManager)) {
            this.onAdError(this.adListener == null ? new AdError(0, "null listener") : new AdError(0, "unknown error"));
            return;
        }
        NativeAdsManager nativeAdsManager = (NativeAdsManager) this.fineAdEntity.oriEntity;
        List<FineAdEntity> adList = new ArrayList<>();
        // Draws getUniqueNativeAdCount ads from the manager. Each becomes its own FacebookAdEntity
        // carrying the manager entity's showType, and readData fills it at once because that
        // entity already holds the ad.
        int adCount = nativeAdsManager.getUniqueNativeAdCount();
        for (int i = 0; i < adCount; i++) {
            NativeAd ad = nativeAdsManager.nextNativeAd();
            FineAdEntity entity = new FacebookAdEntity(ad, this.fineAdEntity.showType);
            entity.readData(ad);
            adList.add(entity);
        }
        FineAdUtils.print("after facebook onAdLoaded, count:" + adCount);
        if (this.adListener != null) {
            // Delivers the whole list through the list form of onFineAdLoadSuccess, not one call
            // per ad.
            this.adListener.onFineAdLoadSuccess(adList);
        }
    }

}
