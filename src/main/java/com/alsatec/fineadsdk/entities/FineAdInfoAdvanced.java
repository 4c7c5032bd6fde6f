package com.alsatec.fineadsdk.entities;

import com.google.gson.Gson;

import java.util.List;

/**
 * One ad id's config: its networks in order (adInfoExItems) and its daily bookkeeping. lastTime is
 * in seconds; frequency 0 means no daily limit, timeSpace (seconds) 0 means no spacing.
 */
public class FineAdInfoAdvanced {
    public String fineAdvancedAdId;
    public String place;
    public int showType;
    public int frequency;
    public int timeSpace;
    public long lastTime;
    public int curFrequency;
    public long effectiveTime;
    public List<FineAdInfoEx> adInfoExItems;

    public long getEffectiveTime() {
        return effectiveTime;
    }

    @Override
    public String toString() {
        return "FineAdInfoAdvanced" + new Gson().toJson(this);
    }
}
