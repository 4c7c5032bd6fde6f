/*
 * Card for slots of type 1003 with its own layout; it inherits all loading and click handling from
 * FineIcon.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.alsatec.fineadsdk.R;

public class FineSmallCard extends FineIcon {

    public FineSmallCard(Context context) {
        super(context);
    }

    public FineSmallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineSmallCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fine_smale_card_layout;
    }

    /**
     * Left empty, so the image keeps its size from the layout file and the item's width and height
     * are ignored.
     */
    @Override
    public void setUpLayout(int width, int height) {
    }

    @Override
    public int getCosType() {
        return 1003;
    }
}
