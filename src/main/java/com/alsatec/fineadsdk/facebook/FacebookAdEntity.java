/*
 * Adapts Facebook Audience Network ad objects to the FineAdEntity shape. readData adopts the ad
 * object, copies text fields from native and native-banner ads, and stamps the load time that
 * isAvailable measures against; destory releases the object. Click handling and view registration
 * only check that an ad object is still held, throwing IllegalStateException when it is not.
 */
package com.alsatec.fineadsdk.facebook;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.alsatec.fineadsdk.entities.FineAdEntity;

public class FacebookAdEntity<T> extends FineAdEntity {

    public FacebookAdEntity(Object oriEntity, int showType) {
        super(oriEntity, showType);
    }

    @Override
    public void registerAdView(View adView) {
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }

    /**
     * A NullPointerException part way through leaves earlier fields updated and later ones
     * unchanged. The fixed width and height are set only when every getter succeeds.
     */
    public final void fillFields(NativeAdBase res) {
        try {
            title = res.getAdvertiserName();
            subTitle = res.getSponsoredTranslation();
            describe = res.getAdBodyText();
            action = res.getAdCallToAction();
            rating = String.valueOf(res.getAdStarRating());
            width = 796;
            height = 416;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterAdView(View adView) {
    }

    @Override
    public void performClick() {
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }

    @Override
    public boolean isAvailable(long currentTimeMillis) {
        // time is 0 until readData runs, so an unread entity is never available; after readData,
        // an age of 2,999,999 ms passes and 3,000,000 ms fails.
        return (currentTimeMillis - time) < 3000000L;
    }

    @Override
    public void readData(Object oriAdEntity) {
        this.adType = 2;
        if (this.oriEntity == null) {
            this.oriEntity = oriAdEntity;
        } else {
            // A different ad object from the one already held is ignored: no fields are filled and
            // time is not stamped, though adType was already set.
            if (this.oriEntity != oriAdEntity) {
                return;
            }
        }

        if (this.oriEntity instanceof NativeAd || this.oriEntity instanceof NativeBannerAd) {
            fillFields((NativeAdBase) this.oriEntity);
        }
        time = System.currentTimeMillis();
    }

    /**
     * Native and native-banner ads get an explicit destroy. Other ad types are just released by
     * clearing the reference.
     */
    @Override
    public void destory() {
        if (this.oriEntity == null) {
            return;
        }
        if (this.oriEntity instanceof NativeAd || this.oriEntity instanceof NativeBannerAd) {
            ((NativeAdBase) this.oriEntity).destroy();
        }
        this.oriEntity = null;
    }

    @Override
    public String printAdEntity() {
        if (oriEntity == null) {
            return "null ad entity";
        }

        if (oriEntity instanceof NativeAd) {
            return ((NativeAd) oriEntity).getAdBodyText();
        } else {
            return "unknow error";
        }
    }
}
