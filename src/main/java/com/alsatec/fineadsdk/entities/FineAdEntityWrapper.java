/*
 * Lets a network-specific listener hold a callback listener and the ad entity it reports on.
 */
package com.alsatec.fineadsdk.entities;

import com.alsatec.fineadsdk.callbacks.FineAdListner;

public interface FineAdEntityWrapper {
    public void setFineAdListner(FineAdListner adListener);

    public void setFineAdEntity(FineAdEntity fineAdEntity);

    public boolean writeFineAdEntity(Object oriEntity);
}
