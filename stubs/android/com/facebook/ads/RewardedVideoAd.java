/* Stand-in for the Facebook Audience Network SDK: rewarded video ad (loads; nothing in the app shows it). */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        // Only onAdLoaded or onError is ever reported; with no show() here,
        // onRewardedVideoCompleted and onRewardedVideoClosed never fire, unlike the real SDK.
        Loader.load(this, () -> listener, null);
    }

    public static final class RewardedVideoAdLoadConfigBuilder {
        private final RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            config.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }

    public static final class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;
    }
}
