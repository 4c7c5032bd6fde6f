/*
 * Holds one ad event record, identified by a uuid and an app package, with a booth id, an ad id
 * and an action code; the SerializedName keys fix its JSON form for Gson. Gson builds it through
 * the public no-arg constructor, so keys absent from the JSON keep the empty-string and zero
 * defaults.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

public class CosEvent {

    @SerializedName("uuid")
    public String uuid = "";
    @SerializedName("appPackage")
    public String appPackage = "";
    @SerializedName("boothId")
    public int boothId = 0;
    @SerializedName("adId")
    public int adId = 0;
    @SerializedName("actionType")
    public int actionType = 0;

    public CosEvent() {
    }

    public int getActionType() {
        return actionType;
    }

    public int getAdId() {
        return adId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getBoothId() {
        return boothId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setBoothId(int boothId) {
        this.boothId = boothId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints boothId and adId inside quotes although they are ints, while actionType is
        // printed bare.
        return "CosEvent{" + "uuid='" + uuid + '\'' + ", appPackage='" + appPackage + '\'' + ", boothId='" + boothId + '\'' + ", adId='" + adId + '\'' + ", actionType=" + actionType + '}';
    }
}
