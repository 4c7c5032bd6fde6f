/*
 * Pairs one FineAdEntity with one listener so that SDK results can be written into the entity.
 * writeFineAdEntity both fills the entity and tells whether a given result belongs to it.
 */
package com.alsatec.fineadsdk.inmobi;

import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdEntityWrapper;

public class InmobiAdEntityWrapper implements FineAdEntityWrapper {

    public FineAdEntity fineAdEntity;
    public FineAdListner fineAdListner;

    public InmobiAdEntityWrapper(FineAdListner fineAdListner) {
        this.fineAdListner = fineAdListner;
    }

    @Override
    public void setFineAdEntity(FineAdEntity fineAdEntity) {
        this.fineAdEntity = fineAdEntity;
    }

    @Override
    public void setFineAdListner(FineAdListner fineAdListner) {
        this.fineAdListner = fineAdListner;
    }

    @Override
    public boolean writeFineAdEntity(Object oriEntity) {
        if (fineAdEntity == null) {
            fineAdEntity = new InmobiAdEntity<>(oriEntity, 0);
            return true;
        }

        if (fineAdEntity.oriEntity == null) {
            fineAdEntity.oriEntity = oriEntity;
        }

        return fineAdEntity.oriEntity == oriEntity;
    }

}
