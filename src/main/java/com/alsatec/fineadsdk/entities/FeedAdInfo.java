/*
 * Groups the ad items delivered for one feed booth, read from or written to JSON through Gson.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedAdInfo {

    @SerializedName("feedBoothId")
    public String feedBoothId;
    //广告item
    @SerializedName("feedBoothAdItems")
    public List<FineAdInfoAdvanced> feedBoothAdItems;


    /**
     * getData and setData read and replace the feedBoothAdItems list itself, under a different
     * name from its JSON key.
     */
    public List<FineAdInfoAdvanced> getData() {
        return feedBoothAdItems;
    }

    public String getFeedBoothId() {
        return feedBoothId;
    }

    public void setData(List<FineAdInfoAdvanced> data) {
        this.feedBoothAdItems = data;
    }

    public void setFeedBoothId(String boothId) {
        this.feedBoothId = boothId;
    }

    @Override
    public String toString() {
        return "FeedAdInfo{" +
                "feedBoothId='" + feedBoothId + '\'' +
                ", feedBoothAdItems=" + feedBoothAdItems +
                '}';
    }
}
