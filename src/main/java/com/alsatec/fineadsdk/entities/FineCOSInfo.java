/*
 * Fields of one COS item as mapped by Gson, passed to FineAdManager.collectCosAction; toString
 * prints the class name followed by the item's JSON.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.Gson;

public class FineCOSInfo {
    public String fineAdId;
    public String fineAdIdCard;
    public int adType;
    public String adTitle;
    public String imageUrl;
    public String action;
    public int showType;
    public int width;
    public int height;
    public long updateTime;
    public int clickCount;

    @Override
    public String toString() {
        return "FineCOSInfo" + new Gson().toJson(this);
    }
}
