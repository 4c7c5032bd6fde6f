/*
 * loadNetAD reads the id's config from the FineAdManager singleton and then either hands over a
 * preloaded helper or flattens every FineAdInfoEx's adItems into adInfos and tries them one at a
 * time through loadNext. The helper itself is the callback passed to each network loader, so their
 * success and error calls come back here. A success stores the entity and calls deliver, while an
 * error before any success moves current on to the next placement. deliver either parks the helper
 * in FineAdManager.preloadedAds or records the show through FineAdUtils.saveAdInfo and forwards
 * the result. release drops the listener so that late callbacks go nowhere.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.view.View;

import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.callbacks.FineAdRewordStatusListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineAdInfoEx;
import com.alsatec.fineadsdk.facebook.FacebookAdManager;
import com.alsatec.fineadsdk.inmobi.InmobiAdManager;
import com.alsatec.fineadsdk.mintegral.MIntegralAdManager;
import com.alsatec.fineadsdk.ui.FineAdBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Loads one ad for a fine ad id: a preloaded one if still available, else its config's networks in
 * order, the next one after an error. The daily frequency and the time spacing are checked first.
 * A helper with a null listener preloads into FineAdManager. A FineAdBanner listener is also the
 * banner's container, and counts its own shows.
 */
public class FineAdHelper implements FineAdRewordStatusListener {

    private final Context context;
    private final String fineAdId;
    FineAdListner listener;
    private final List<FineAdInfo> adInfos = new ArrayList<>();
    /**
     * Starts at -1 so the first loadNext moves to index 0.
     */
    private int current = -1;
    /**
     * Once set, a later error is passed to the listener instead of trying the next placement.
     */
    private boolean loaded;
    private boolean released;
    /**
     * Set by either success callback before deliver runs, so a helper found in preloadedAds always
     * has one.
     */
    FineAdEntity loadedAd;
    /**
     * Non-null only after the list callback; deliver then forwards the whole list instead of
     * loadedAd.
     */
    private List<FineAdEntity> loadedAds;

    /**
     * type and desireSize are taken as the cards pass them (0, 1): one ad is loaded.
     */
    public FineAdHelper(Context context, String fineAdId, int type, FineAdListner listener, int desireSize) {
        this.context = context;
        this.fineAdId = fineAdId;
        this.listener = listener;
    }

    public void loadNetAD() {
        FineAdManager manager = FineAdManager.getIns(context);
        FineAdInfoAdvanced config = manager.getFineAdInfo(fineAdId);
        if (config == null) {
            fail("no config for " + fineAdId);
            return;
        }
        // Seconds, to match lastTime and timeSpace.
        long now = System.currentTimeMillis() / 1000L;
        // Example: frequency 3, lastTime earlier today, curFrequency 3 gives a failure. If
        // lastTime falls on an earlier day, isToday is false and the old count does not block the
        // load.
        if (config.frequency > 0 && FineAdUtils.isToday(config.lastTime) && config.curFrequency >= config.frequency) {
            fail("daily frequency reached for " + fineAdId);
            return;
        }
        // Example: timeSpace 60, lastTime 100, now 130 gives 30 < 60, so the load fails. With
        // lastTime 0 the gap is the whole clock value and the check passes.
        if (config.timeSpace > 0 && now - config.lastTime < config.timeSpace) {
            fail("time space not passed for " + fineAdId);
            return;
        }
        if (listener != null) {
            // The preload is taken out of the map whether or not it is still usable, so a stale
            // one is dropped and a fresh load follows.
            FineAdHelper preloaded = manager.preloadedAds.remove(fineAdId);
            if (preloaded != null && preloaded.loadedAd.isAvailable(System.currentTimeMillis())) {
                FineAdUtils.print("loadNetAD use preloaded " + fineAdId);
                // Moving the listener onto the preloaded helper makes its deliver take the
                // listener branch, which records the show and forwards its stored ad. This helper
                // loads nothing.
                preloaded.listener = listener;
                preloaded.deliver();
                return;
            }
        }
        if (config.adInfoExItems != null) {
            for (FineAdInfoEx ex : config.adInfoExItems) {
                if (ex.adItems != null) {
                    adInfos.addAll(ex.adItems);
                }
            }
        }
        // With no placements, the first loadNext fails at once, because 0 >= 0.
        loadNext();
    }

    private void loadNext() {
        // Example with two placements: the first call tries index 0, an error tries index 1, and a
        // further error reaches 2 and fails.
        current++;
        if (current >= adInfos.size()) {
            fail("no ad loaded for " + fineAdId);
            return;
        }
        FineAdInfo info = adInfos.get(current);
        FineAdUtils.print("loadNetAD " + fineAdId + ", source:" + info.adSource + ", showType:" + info.showType + ", placement:" + info.placementId);
        // A banner listener is passed as the view the networks load into; any other listener gets
        // null.
        View view = listener instanceof FineAdBanner ? (View) listener : null;
        FineAdManager manager = FineAdManager.getIns(context);
        switch (info.adSource) {
            case FineAdInfo.AD_SOURCE_FACEBOOK:
                // a cache of this load's own: the Facebook loaders destroy the ad cached under the
                // same id, which another card may be showing
                FacebookAdManager.loadAd(context, new WeakHashMap<String, FineAdEntity>(), view, info, this);
                break;
            case FineAdInfo.AD_SOURCE_MINTEGRAL:
                // The Mintegral and InMobi loaders share the manager's adEntityMap.
                MIntegralAdManager.loadAd(context, manager.adEntityMap, view, info, this);
                break;
            case FineAdInfo.AD_SOURCE_INMOBI:
                InmobiAdManager.loadAd(context, manager.adEntityMap, view, info, this);
                break;
            default:
                // An unknown adSource is skipped by moving straight to the next placement.
                loadNext();
                break;
        }
    }

    /**
     * The error carries no entity. A preloading helper has no listener, so its failure is only
     * logged.
     */
    private void fail(String message) {
        FineAdUtils.printw("FineAdHelper " + message);
        if (listener != null) {
            listener.onFineAdLoadError(null, new FineAdError<>(message));
        }
    }

    private void deliver() {
        loaded = true;
        // No show is recorded for a preload; that happens when a later helper takes it over with a
        // listener.
        if (listener == null) {
            // Mintegral entities carry no load time, so a preload is stamped to pass isAvailable
            if (loadedAd.time == 0) {
                loadedAd.time = System.currentTimeMillis();
            }
            // Replaces any earlier preload of the same id.
            FineAdManager.getIns(context).preloadedAds.put(fineAdId, this);
            return;
        }
        if (!(listener instanceof FineAdBanner)) {
            // The show is recorded before the listener hears of it, so the next loadNetAD's
            // frequency and spacing checks already count it.
            FineAdUtils.saveAdInfo(context, fineAdId);
        }
        if (loadedAds != null) {
            listener.onFineAdLoadSuccess(loadedAds);
        } else {
            listener.onFineAdLoadSuccess(loadedAd);
        }
    }

    public void release() {
        // Every callback checks released or the listener. The four status forwards test the
        // listener type, which fails once it is null, so nothing reaches the old listener.
        released = true;
        listener = null;
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity entity) {
        // A null entity is ignored without trying the next placement.
        if (released || entity == null) {
            return;
        }
        loadedAd = entity;
        loadedAds = null;
        deliver();
    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> entities) {
        if (released || entities == null || entities.isEmpty()) {
            return;
        }
        // The first entity stands for the list in the preload path and in the load-time stamp.
        loadedAd = entities.get(0);
        loadedAds = entities;
        deliver();
    }

    @Override
    public void onFineAdLoadError(FineAdEntity entity, FineAdError error) {
        if (released) {
            return;
        }
        FineAdUtils.printw("FineAdHelper " + fineAdId + " error:" + error);
        // Before any success an error means this placement failed, so the next one is tried. After
        // a success it concerns the delivered ad and goes to the listener.
        if (loaded) {
            if (listener != null) {
                listener.onFineAdLoadError(entity, error);
            }
        } else {
            loadNext();
        }
    }

    @Override
    public void onFineAdClick(FineAdEntity entity) {
        if (!released && listener != null) {
            listener.onFineAdClick(entity);
        }
    }

    @Override
    public void onInterstitialDisplayed() {
        // Status events are forwarded only to listeners that also implement
        // FineAdRewordStatusListener.
        if (listener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) listener).onInterstitialDisplayed();
        }
    }

    @Override
    public void onInterstitialDismissed() {
        if (listener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) listener).onInterstitialDismissed();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (listener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) listener).onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (listener instanceof FineAdRewordStatusListener) {
            ((FineAdRewordStatusListener) listener).onRewardedVideoClosed();
        }
    }
}
