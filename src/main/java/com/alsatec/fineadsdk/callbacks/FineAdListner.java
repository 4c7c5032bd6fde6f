/*
 * Callbacks for ad loading: success with one entity or a list, a load error paired with its
 * entity, and a click.
 */
package com.alsatec.fineadsdk.callbacks;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;

/**
 * 广告监听器
 */


public interface FineAdListner {


    void onFineAdLoadSuccess(FineAdEntity entity);

    void onFineAdLoadSuccess(List<FineAdEntity> entities);

    void onFineAdLoadError(FineAdEntity entity, FineAdError error);

    void onFineAdClick(FineAdEntity entity);
}
