package com.alsatec.fineadsdk.entities;

/**
 * One network placement of an ad id. adSource names the network (AD_SOURCE_*).
 */
public class FineAdInfo {
    public static final int AD_SOURCE_FACEBOOK = 1;
    public static final int AD_SOURCE_MINTEGRAL = 2;
    public static final int AD_SOURCE_INMOBI = 3;

    public String fineAdId;
    public String fineAdIdCard;
    public String placementId;
    public int showType;
    public int frequency;
    public int timeSpace;
    public String accountId;
    public String stationId;
    public int adSource;
}
