/*
 * Half-width image card for slots of type 1004; it inflates the same layout as FineLargeCard and
 * keeps the item's aspect ratio.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.R;

public class FineMiddleCard extends FineIcon {

    public FineMiddleCard(Context context) {
        super(context);
    }

    public FineMiddleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineMiddleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fine_large_card_layout;
    }

    @Override
    public int getCosType() {
        return 1004;
    }

    @Override
    public void setUpLayout(int width, int height) {
        // Zero sizes fall back to a 300 by 100 ratio.
        if(width == 0) width = 300;
        if(height == 0) height = 100;

        int screenWidth = FineAdUtils.getScreenWidth(getContext());
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        // Example: on a 1080 px screen where dp2px(16) returns 48, the width is 540 - 48 = 492 and
        // the height is 492*100/300 = 164.
        int newParamWidth = screenWidth/2 - FineAdUtils.dp2px(getContext() , 16);
        int newParamHeight = newParamWidth * height / width;

        param.width = newParamWidth;
        param.height = newParamHeight;

        imageView.setLayoutParams(param);

        FineAdUtils.printe("MMM setUpLayout, width:" + param.width + ", height:" + param.height + ", screenWidth:" + screenWidth);
    }
}
