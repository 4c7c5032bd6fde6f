/* Stand-in for the Facebook Audience Network SDK: a native ad whose content is built from its placement id on load. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private String id, headline, advertiser, body, callToAction;
    private Image icon;
    private final List<View> registered = new ArrayList<>();
    private boolean impressionLogged;

    NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        // Unlike the real SDK, onMediaDownloaded is never called; a successful load reports only
        // onAdLoaded, after fill has set every field from the placement id.
        Loader.load(this, () -> listener, () -> fill(placementId));
    }

    void fill(String key) {
        id = "fb_" + key;
        headline = "Ad " + key;
        advertiser = "Advertiser " + key;
        body = "Sponsored content for " + key;
        callToAction = "Learn More";
        icon = new Image("android.resource://" + context.getPackageName() + "/mipmap/ic_launcher?ad=" + key);
    }

    public String getId() {
        return id;
    }

    public String getAdHeadline() {
        return headline;
    }

    public String getAdvertiserName() {
        return advertiser;
    }

    public String getAdBodyText() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return !TextUtils.isEmpty(callToAction);
    }

    public String getSponsoredTranslation() {
        return id == null ? null : "Sponsored";
    }

    /** No rating in the stand-in. */
    public Double getAdStarRating() {
        return null;
    }

    public Image getAdIcon() {
        return icon;
    }

    public NativeAdBase getInternalNativeAd() {
        return this;
    }

    /** Clicks on the clickable views (or on view when there are none) report onAdClicked; the first registration reports onLoggingImpression. */
    void register(View view, List<View> clickableViews, MediaView... mediaViews) {
        unregisterView();
        for (MediaView media : mediaViews) {
            if (media != null) {
                media.setImageDrawable(new ColorDrawable(0xFF4267B2));
            }
        }
        for (View v : clickableViews == null || clickableViews.isEmpty() ? Collections.singletonList(view) : clickableViews) {
            if (v != null) {
                v.setOnClickListener(c -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                });
                registered.add(v);
            }
        }
        // The impression is reported at the first registration made while a listener is set,
        // whether or not the view is on screen; the real SDK waits until the ad is shown.
        if (!impressionLogged && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }

    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static final class NativeAdLoadConfigBuilder {
        private final NativeLoadAdConfig config = new NativeLoadAdConfig();

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            config.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return config;
        }
    }

    public static final class NativeLoadAdConfig {
        NativeAdListener listener;
    }
}
