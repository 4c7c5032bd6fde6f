/* Stand-in for the Facebook Audience Network SDK: answers a load on the main looper (no fill for an empty placement id). */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Supplier;

final class Loader {
    private Loader() {
    }

    static AdError noFill() {
        return new AdError(1001, "No fill");
    }

    /** listener is read when the answer is due, so a destroyed ad (listener cleared) gets none. */
    static void load(final Ad ad, final Supplier<? extends AdListener> listener, final Runnable fill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener adListener = listener.get();
            if (adListener == null) {
                return;
            }
            if (TextUtils.isEmpty(ad.getPlacementId())) {
                adListener.onError(ad, noFill());
                return;
            }
            if (fill != null) {
                fill.run();
            }
            adListener.onAdLoaded(ad);
        });
    }
}
