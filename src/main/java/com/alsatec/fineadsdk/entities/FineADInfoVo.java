/*
 * Describes one ad as a JSON record: its source network, display type, package and app name, icon,
 * call-to-action, headline, advertiser, event id and whether it was clicked. Values come in
 * through the constructor and most can be changed through setters. iconUrl, adCall and showType
 * have neither getter nor setter, so after construction they reach output only through Gson and,
 * for the last two, toString.
 */
package com.alsatec.fineadsdk.entities;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * The AD_SOURCE_ values are mutable static ints, and AD_SOURCE_MTG has no initializer, so it reads
 * as 0 unless assigned elsewhere.
 */
public class FineADInfoVo {
    /**
     * 广告来源Facebook
     */
    public static int AD_SOURCE_FACEBOOK = 1;

    /**
     * 广告来源InMobi
     */
    public static int AD_SOURCE_INMOBI = 2;

    /**
     * 广告来源MTG
     */
    public static int AD_SOURCE_MTG;

    @SerializedName("id")
    public String id;

    @SerializedName("source")
    private int source;


    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("appName")
    private String appName;

    @SerializedName("adCall")
    private String adCall;

    @SerializedName("adHeadline")
    private String adHeadline;

    @SerializedName("advertiserName")
    private String advertiserName;

    @SerializedName("click")
    private boolean click;

    @SerializedName("showType")
    private int showType;

    @SerializedName("eventId")
    private String eventId;

    /**
     * The parameter order (source, showType, id, then seven strings ending in eventId, then click)
     * differs from the field order. Several adjacent String parameters can be swapped without a
     * compile error, so callers must match positions carefully.
     */
    public FineADInfoVo(int source, int showType, String id, String packageName, String appName, String iconUrl, String adCall, String adHeadline, String advertiserName, String eventId, boolean click) {
        this.id = id;
        this.showType = showType;
        this.source = source;
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.adCall = adCall;
        this.adHeadline = adHeadline;
        this.advertiserName = advertiserName;
        this.eventId = eventId;
        this.click = click;
    }

    public String getAdHeadline() {
        return adHeadline;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAppName() {
        return appName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSource() {
        return source;
    }

    public boolean isClick() {
        return click;
    }

    public void setAdHeadline(String adHeadline) {
        this.adHeadline = adHeadline;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    @NonNull
    public String toString() {
        // Leaves out iconUrl, appName, adHeadline and click.
        return "FineADInfoVo{" + "id=" + id + ", source=" + source + ", packageName='" + packageName + ", adCall='" + adCall + ", eventId='" + eventId + ", advertiserName=" + advertiserName + ", showType=" + showType + "}";
    }

}
