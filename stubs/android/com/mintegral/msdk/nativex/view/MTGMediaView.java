/* Stand-in for the Mintegral SDK: media view of a native offer, filled with a plain colour when given one. */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends ImageView {
    public MTGMediaView(Context context) {
        super(context);
    }

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
        setImageDrawable(campaign == null ? null : new ColorDrawable(0xFF2E7D32));
        setContentDescription(campaign == null ? null : campaign.getAppName());
    }
}
