/*
 * A COS config, keyed in FineAdManager by fineExAdId and holding its items; toString prints it as
 * JSON.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.Gson;

import java.util.List;

public class FineCOSInfoEx {
    public String fineExAdId;
    public int adType;
    public List<FineCOSInfo> adItems;

    @Override
    public String toString() {
        return "FineCOSInfoEx" + new Gson().toJson(this);
    }
}
