/*
 * Declares one no-argument callback, exitSplashAd, for splash ad implementations.
 */
package com.alsatec.fineadsdk.callbacks;

public interface SplashAdListener {

    void exitSplashAd();
}
