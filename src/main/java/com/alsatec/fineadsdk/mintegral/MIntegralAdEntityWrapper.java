/*
 * Bridges Mintegral native, reward video, interstitial video and banner callbacks to one
 * FineAdListner. The native and reward constructors register this object on the given handler.
 * Native loads turn each Campaign into a new MIntegralAdEntity carrying the native handler. Video
 * loads produce an entity holding the unit id and the matching handler. Banner results report the
 * stored entity. Load errors are wrapped in FineAdError and marked as no-fill before reaching the
 * listener.
 */
package com.alsatec.fineadsdk.mintegral;

import android.view.View;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdEntityWrapper;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.List;

public class MIntegralAdEntityWrapper implements NativeListener.NativeAdListener, RewardVideoListener, BannerAdListener, InterstitialVideoListener, FineAdEntityWrapper {



    /**
     * Current entity: its showType is copied into entities built from native and video results,
     * and it is the entity passed on with errors and banner success.
     */
    public FineAdEntity fineAdEntity;
    public FineAdListner fineAdListner;

    /**
     * Kept so that each native entity built in onAdLoaded can register views and release through
     * it.
     */
    public MtgNativeHandler nativeHandler;

    /**
     * The reward and interstitial handlers are handed to video entities in onVideoLoadSuccess,
     * chosen by showType 9 or 8.
     */
    public MTGRewardVideoHandler rewardVideoHandler;
    public MTGInterstitialVideoHandler interstitialVideoHandler;

    public MIntegralAdEntityWrapper(FineAdListner fineAdListner) {
        this.fineAdListner = fineAdListner;
    }

    public MIntegralAdEntityWrapper(FineAdListner fineAdListner, MtgNativeHandler nativeHandler) {
        this(fineAdListner);

        nativeHandler.setAdListener(this);
        this.nativeHandler = nativeHandler;
    }

    public MIntegralAdEntityWrapper(FineAdListner fineAdListner, MTGRewardVideoHandler rewardVideoHandler) {
        this(fineAdListner);

        rewardVideoHandler.setRewardVideoListener(this);
        this.rewardVideoHandler = rewardVideoHandler;
    }

    /**
     * Unlike the native and reward constructors, this one attaches no listener; it only keeps the
     * handler for onVideoLoadSuccess.
     */
    public MIntegralAdEntityWrapper(FineAdListner fineAdListner, MTGInterstitialVideoHandler interstitialVideoHandler) {
        this(fineAdListner);

        this.interstitialVideoHandler = interstitialVideoHandler;
    }

    @Override
    public void setFineAdEntity(FineAdEntity fineAdEntity) {
        this.fineAdEntity = fineAdEntity;
    }

    @Override
    public void setFineAdListner(FineAdListner fineAdListner) {
        this.fineAdListner = fineAdListner;
    }

    @Override
    public boolean writeFineAdEntity(Object oriEntity) {
        if (fineAdEntity == null) {
            fineAdEntity = new MIntegralAdEntity<>((Campaign) oriEntity, 0);
            return true;
        }

        if (fineAdEntity.oriEntity == null) {
            fineAdEntity.oriEntity = oriEntity;
        }

        return fineAdEntity.oriEntity == oriEntity;
    }

    @Override
    public void onAdLoaded(List<Campaign> list, int templateId) {
        //native 广告
        FineAdUtils.print("MIntegral onAdLoaded " + list);
        // Needs fineAdEntity set beforehand, since each new entity copies its showType. Three
        // campaigns give three entities sharing nativeHandler; the first becomes the current
        // entity and the listener receives the whole list. With no listener the entities are built
        // and dropped and the current entity is kept. A null or empty list does nothing.
        if (list != null && list.size() > 0) {

            List<FineAdEntity> fineAdEntityList = new ArrayList<>();
            for(Campaign campaign : list){
                FineAdEntity entity = new MIntegralAdEntity<>(campaign, this.fineAdEntity.showType);
                entity.adObject = nativeHandler;
                fineAdEntityList.add(entity);
            }

            if (fineAdListner != null && !fineAdEntityList.isEmpty()) {
                this.fineAdEntity = fineAdEntityList.get(0);
                fineAdListner.onFineAdLoadSuccess(fineAdEntityList);
            }
        }

    }

    @Override
    public void onAdLoadError(String message) {
        FineAdError adError = new FineAdError<>(message);
        // isNoFill answers true for every message, so each load error is reported as no-fill,
        // together with the current entity, which may be null.
        adError.setNotFill(isNoFill(message));

        FineAdUtils.print("MIntegral onError " + adError);
        if (fineAdListner != null)
            fineAdListner.onFineAdLoadError(fineAdEntity, adError);
    }

    @Override
    public void onAdClick(Campaign campaign)   {
        FineAdUtils.print("MIntegral onAdClicked");
        // The click is reported with a fresh entity for the clicked Campaign rather than the
        // stored one. It copies showType from fineAdEntity, which must therefore be set.
        FineAdEntity clickedEntity = new MIntegralAdEntity<>(campaign, fineAdEntity.showType);
        if (fineAdListner != null) {
            fineAdListner.onFineAdClick(clickedEntity);
        }
    }

    @Override
    public void onAdFramesLoaded(List<Frame> list) {

    }

    @Override
    public void onLoggingImpression(int adsourceType)  {

    }

    public boolean isNoFill(String error) {
        FineAdUtils.print("isNoFill onError " + error);
        return true;
    }

    @Override
    public void onShowFail(String errorMsg) { FineAdUtils.print("onShowFail=" + errorMsg);}

    @Override
    public void onAdShow() { FineAdUtils.print("onAdShow");}

    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmout)  {
        FineAdUtils.print("onAdClose rewardinfo :RewardName:" + rewardName + "RewardAmout:" + rewardAmout + " isCompleteView：" + isCompleteView);
        if (fineAdListner != null)  {
            fineAdListner.onFineAdClick(null);
        }
        rewardVideoHandler = null;
    }

    @Override
    public void onVideoLoadSuccess(String placementId, String unitId) {
        // Does nothing without both a listener and a current entity. The unit id becomes
        // oriEntity: showType 9 pairs it with rewardVideoHandler, 8 with interstitialVideoHandler,
        // and any other showType reports nothing.
        FineAdUtils.print("onVideoLoadSuccess:" + unitId);
        if (fineAdListner == null || fineAdEntity == null) {
            return;
        }
        FineAdEntity entity = null;
        int showType = fineAdEntity.showType;
        if (showType == 9) {
            entity = new MIntegralAdEntity<>(unitId, 9);
            entity.adObject = rewardVideoHandler;
        } else if (showType == 8) {
            entity = new MIntegralAdEntity<>(unitId, 8);
            entity.adObject = interstitialVideoHandler;
        }

        if (entity != null) {
            fineAdListner.onFineAdLoadSuccess(entity);
        }

    }

    @Override
    public void onVideoLoadFail(String errorMsg)  {
        // Video load failures take the same no-fill error path as native errors.
        FineAdError adError = new FineAdError<>(errorMsg);
        adError.setNotFill(isNoFill(errorMsg));

        FineAdUtils.print("MIntegral onError " + adError);
        if (fineAdListner != null)
            fineAdListner.onFineAdLoadError(fineAdEntity, adError);
    }

    @Override
    public void onVideoAdClicked(String placementId, String unitId)  {
        FineAdUtils.print("onVideoAdClicked");
    }

    @Override
    public void onVideoComplete(String placementId, String unitId)  {
        FineAdUtils.print("onVideoComplete");
    }

    @Override
    public void showFullScreen() {
        FineAdUtils.print("showFullScreen");
    }

    @Override
    public void closeFullScreen() {
        FineAdUtils.print("closeFullScreen");
    }

    @Override
    public void onAdClose(boolean isCompleteView) {
        FineAdUtils.print("onAdClose");
    }


    /*-----------------------------------banner-------------------------------*/

    @Override
    public void onLoadSuccessed() {
        // Banner success reports the stored entity itself; no new entity is built.
        FineAdUtils.print("on banner load successed");
        if (fineAdListner != null) {
            fineAdListner.onFineAdLoadSuccess(fineAdEntity);
        }
    }

    @Override
    public void onLoadFailed(String message)  {
        FineAdUtils.print("on banner load failed: " + message);
        FineAdError adError = new FineAdError<>(message);
        adError.setNotFill(isNoFill(message));
        // A failed banner held in adView as an MTGBannerView is released before the error is
        // reported. The listener then receives a new FineAdError built from the no-fill one.
        if (fineAdEntity != null && fineAdEntity.adView != null && fineAdEntity.adView instanceof MTGBannerView) {
            ((MTGBannerView) fineAdEntity.adView).release();
            FineAdUtils.print("on banner release");
        }
        if (fineAdListner != null) {
            fineAdListner.onFineAdLoadError(fineAdEntity, new FineAdError<>(adError));
        }
    }

    /**
     * These banner and video callbacks only log and are not forwarded to the listener.
     */
    @Override
    public void onLogImpression()  {
        FineAdUtils.print("onLogImpression");
    }

    @Override
    public void onClick()  {
        FineAdUtils.print("onAdClick");
    }

    @Override
    public void onLeaveApp()  {
        FineAdUtils.print("leave app");
    }

    @Override
    public void onEndcardShow(String unitId, String rewardId)  {
        FineAdUtils.print("onEndcardShow");
    }

    @Override
    public void onCloseBanner()  {
        FineAdUtils.print("onCloseBanner");
    }

    @Override
    public void onLoadSuccess(String unitId, String rewardId)  {
        // Only logs the calling thread; video load success reaches the listener through
        // onVideoLoadSuccess instead.
        FineAdUtils.print("onLoadSuccess:" + Thread.currentThread());
    }
}
