/*
 * Declares the two no-argument methods an ad view implementation must provide.
 */
package com.alsatec.fineadsdk.callbacks;

public interface AdViewInterface {

    void initFineAdData();

    void destory();
}
