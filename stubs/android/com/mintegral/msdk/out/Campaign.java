/* Stand-in for the Mintegral SDK: one native ad offer. */
package com.mintegral.msdk.out;

import android.content.Context;

public class Campaign {
    private final String id, appName, appDesc, iconUrl, adCall, packageName;

    public Campaign(String id, String appName, String appDesc, String iconUrl, String adCall, String packageName) {
        this.id = id;
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconUrl = iconUrl;
        this.adCall = adCall;
        this.packageName = packageName;
    }

    /** The offer the stand-in answers for a unit id (key = unit id and index). */
    static Campaign of(Context context, String placementId, String key) {
        // Unlike real offers from the network, every field here is built from the key, and the
        // icon URL points at the app's own launcher icon.
        return new Campaign("mtg_" + key, "App " + key, "Sponsored app for placement " + placementId,
                "android.resource://" + context.getPackageName() + "/mipmap/ic_launcher?ad=" + key,
                "Install", "com.mintegral.standin.app" + key.replaceAll("\\W", "_"));
    }

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getPackageName() {
        return packageName;
    }
}
