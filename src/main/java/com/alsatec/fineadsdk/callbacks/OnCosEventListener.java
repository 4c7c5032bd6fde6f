package com.alsatec.fineadsdk.callbacks;

import com.alsatec.fineadsdk.entities.FineCOSInfo;

/**
 * 各种 cos 事件监听
 */


public interface OnCosEventListener {

    /**
     * @param cosEvent  事件
     * @param fineCOSInfo
     * @param boothId
     */
    void onCosEvent(String cosEvent,FineCOSInfo fineCOSInfo, int boothId);
}
