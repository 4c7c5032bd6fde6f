/* Stand-in for the Facebook Audience Network SDK: interstitial ad (loads; nothing in the app shows it). */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        // A successful load reports only onAdLoaded; this stub has no show(), so
        // onInterstitialDisplayed and onInterstitialDismissed never fire, unlike the real SDK.
        Loader.load(this, () -> listener, null);
    }

    public void destroy() {
        listener = null;
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }

    public static final class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
    }
}
