/*
 * A group of network placements; FineAdHelper tries each group's adItems in order.
 */
package com.alsatec.fineadsdk.entities;

import java.util.List;

public class FineAdInfoEx {
    public String fineExAdId;
    public List<FineAdInfo> adItems;
}
