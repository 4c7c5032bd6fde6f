/*
 * Wraps an InMobi ad object as a FineAdEntity tagged with adType 3. performClick and
 * registerAdView only check that oriEntity is present, throwing IllegalStateException when it is
 * not.
 */
package com.alsatec.fineadsdk.inmobi;

import android.view.View;

import com.alsatec.fineadsdk.entities.FineAdEntity;

public class InmobiAdEntity<T> extends FineAdEntity {

    /**
     * Inmobi广告实体
     */
    public InmobiAdEntity(Object ad, int showtype) {
        super(ad, showtype);
        adType = 3;
    }

    @Override
    public void performClick() {
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }

    }

    @Override
    public void readData(Object oriEntity) {
        if (this.oriEntity == null) {
            this.oriEntity = oriEntity;
        }

    }

    @Override
    public boolean isAvailable(long curTime) {
        return true;
    }

    public void registerAdView(View adView) {
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }

    public void unregisterAdView(View adView) {
    }

    public void destory() {

    }

    public String printAdEntity() {
        if (oriEntity == null) {
            return "null ad entity";
        } else  {
            return "unknow error";
        }
    }
}
