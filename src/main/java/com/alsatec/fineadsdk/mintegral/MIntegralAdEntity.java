/*
 * Holds one Mintegral result as a FineAdEntity with adType 8. oriEntity is the ad itself, a
 * Campaign for native ads or a unit id string for videos. adObject is the handler that native
 * entities use to register, unregister and release. Availability ends a fixed time after the
 * entity's time stamp.
 */
package com.alsatec.fineadsdk.mintegral;

import android.view.View;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

public class MIntegralAdEntity<T> extends FineAdEntity {

    /**
     * MIntegral广告实体
     */
    public MIntegralAdEntity(Object ad, int showtype) {
        super(ad, showtype);
        adType = 8;
    }

    @Override
    public String toString() {
        return "MIntegralAdEntity{" +
                "eventId=" + eventId +
                ", oriEntity=" + oriEntity +
                ", adObject=" + adObject +
                ", adView=" + adView +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                ", action='" + action + '\'' +
                ", price='" + price + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", time=" + time +
                ", adType=" + adType +
                '}';
    }

    @Override
    public void performClick() {
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }

    }

    public void readData(Object oriEntity) {

        adType = 8;
        if (this.oriEntity == null) {
            this.oriEntity = oriEntity;
        } else if (this.oriEntity != oriEntity) {
            return;
        }

    }


    @Override
    public boolean isAvailable(long curTime) {
        // valid for 50 minutes
        if (curTime - time < 3000000L) {
            return true;
        }
        return false;
    }

    public void registerAdView(View adView) {
        // Registration works only for Campaign entities and goes through the handler in adObject,
        // which the wrapper's onAdLoaded sets on each native entity. Unit-id entities from video
        // loads skip it.
        if (oriEntity != null && adObject != null && oriEntity instanceof Campaign) {
            ((MtgNativeHandler)adObject).registerView(adView, (Campaign) oriEntity);
        }

    }

    public void unregisterAdView(View adView) {
        if (oriEntity != null && adObject != null && oriEntity instanceof Campaign) {
            ((MtgNativeHandler)adObject).unregisterView(adView, (Campaign) oriEntity);
        }
    }

    @Override
    public void destory() {
        // Releases the handler and clears both references, so later register and unregister calls
        // fail their null checks and do nothing.
        if (adObject != null) {
            ((MtgNativeHandler)adObject).release();
        }
        adObject = null;
        oriEntity = null;
    }

    public String printAdEntity() {
        // For a Campaign the app description is returned; any other non-null oriEntity, such as a
        // video unit id, gets the fixed error text.
        if (oriEntity == null) {
            return "null ad entity";
        } else  if (oriEntity instanceof Campaign){
            return ((Campaign) oriEntity).getAppDesc();
        } else  {
            return "unknow error";
        }
    }
}
