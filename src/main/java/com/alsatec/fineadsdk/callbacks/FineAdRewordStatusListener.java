/*
 * Adds four no-argument callbacks for interstitial and rewarded video events.
 */
package com.alsatec.fineadsdk.callbacks;

public interface FineAdRewordStatusListener extends FineAdListner{
    void onInterstitialDisplayed();

    void onInterstitialDismissed();

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
