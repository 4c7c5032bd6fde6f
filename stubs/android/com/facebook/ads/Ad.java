/* Stand-in for the Facebook Audience Network SDK: an ad as the listeners see it. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
