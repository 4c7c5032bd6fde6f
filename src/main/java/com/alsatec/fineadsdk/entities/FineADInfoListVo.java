/*
 * Wraps a list of ad info records with a user id and a country for Gson serialization; the fields
 * are set only by the constructor and have no getters.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FineADInfoListVo {
    @SerializedName("country")
    private String country;

    @SerializedName("userId")
    private String userId;
    @SerializedName("adInfos")
    public List<FineADInfoVo> adInfos;

    public FineADInfoListVo(List<FineADInfoVo> adInfos, String userId, String country) {
        this.adInfos = adInfos;
        this.userId = userId;
        this.country = country;
    }
}
