/*
 * Stub helper with the same methods as the other ad-source utils: populateSimpleAdView returns the
 * container untouched, isSameAdEntity always reports false, getADInfoVo always returns null.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;

public class ADInmobiUtils {
    public static ViewGroup populateSimpleAdView(Context context, ViewGroup nativeContent, FineAdEntity data) {
        return nativeContent;
    }

    public static  boolean isSameAdEntity(FineAdEntity data, FineAdEntity newData){
        return false;
    }

    public static FineADInfoVo getADInfoVo(boolean fromCache, FineAdEntity data) {
        return null;
    }


}
