/* Stand-in for the Facebook Audience Network SDK: native banner ad (icon only). */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
        register(view, clickableViews, adIconView);
    }

    public void registerViewForInteraction(View view, MediaView adIconView) {
        register(view, null, adIconView);
    }
}
