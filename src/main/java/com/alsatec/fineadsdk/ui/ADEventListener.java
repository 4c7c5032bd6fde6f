package com.alsatec.fineadsdk.ui;

import com.alsatec.fineadsdk.entities.FineAdEntity;

/**
 * Receives ad events from ADCardLayout and ADBottomDialog. For one shown ad, onAdLoad and
 * onAdClick carry the same eventId.
 */
public interface ADEventListener {
    /**
     * Ad loaded
     * @param entity FineAdEntity
     */
    void onAdLoad(FineAdEntity entity);

    /**
     * Ad clicked
     * @param entity FineAdEntity
     */
    void onAdClick(FineAdEntity entity);

    /**
     * Ad dismissed
     * @param entity FineAdEntity
     */
    void onAdDismiss(FineAdEntity entity);
}
