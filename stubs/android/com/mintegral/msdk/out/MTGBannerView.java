/* Stand-in for the Mintegral SDK: a banner showing a line of text built from its unit id. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class MTGBannerView extends TextView {
    private String unitId;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
        setMinWidth(size.width);
        setMinHeight(size.height);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                listener.onLoadFailed("No fill");
                return;
            }
            setText("Ad " + unitId);
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick();
                }
            });
            listener.onLoadSuccessed();
            listener.onLogImpression();
        });
    }

    public void release() {
        listener = null;
        setOnClickListener(null);
        setText(null);
    }
}
