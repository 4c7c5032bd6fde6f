package com.alsatec.fineadsdk.callbacks;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;

/**
 * 广告监听器
 */


public interface FineAdListner {


    /**
     * There are two success overloads, so implementers must handle both a single entity and a
     * list.
     */
    void onFineAdLoadSuccess(FineAdEntity fineAdInfo);

    void onFineAdLoadSuccess(List<FineAdEntity> fineAdInfos);

    /**
     * The failed entity comes with the error so the listener can tell which ad failed.
     */
    void onFineAdLoadError(FineAdEntity fineAdInfo, FineAdError error);

    void onFineAdClick(FineAdEntity fineAdInfo);
}
