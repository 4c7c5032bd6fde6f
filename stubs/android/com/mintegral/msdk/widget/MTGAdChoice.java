/* Stand-in for the Mintegral SDK: the "AdChoices" mark of a native offer. */
package com.mintegral.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;

public class MTGAdChoice extends TextView {
    public MTGAdChoice(Context context) {
        super(context);
    }

    public MTGAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCampaign(Campaign campaign) {
        setText(campaign == null ? null : "AdChoices");
    }
}
