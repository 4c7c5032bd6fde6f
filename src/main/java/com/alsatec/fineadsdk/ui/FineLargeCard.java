/*
 * Full-width image card for slots of type 1005 that keeps the item's aspect ratio when sizing its
 * image.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.R;

public class FineLargeCard extends FineIcon {

    public FineLargeCard(Context context) {
        super(context);
    }

    public FineLargeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineLargeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fine_large_card_layout;
    }

    @Override
    public int getCosType() {
        return 1005;
    }

    @Override
    public void setUpLayout(int width, int height){
        // Zero sizes fall back to a 300 by 166 ratio.
        if(width == 0) width = 300;
        if(height == 0) height = 166;

        int screenWidth = FineAdUtils.getScreenWidth(getContext());
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        // Example: on a 1080 px screen where dp2px(32) returns 96, the width is 984 and the height
        // is 984*166/300 = 544 after integer division.
        int newParamWidth = screenWidth - FineAdUtils.dp2px(getContext() , 32);
        int newParamHeight = newParamWidth * height / width;

        param.width = newParamWidth;
        param.height = newParamHeight;

        imageView.setLayoutParams(param);

        FineAdUtils.printe("LLL setUpLayout, width:" + param.width + ", height:" + param.height + ", screenWidth:" + screenWidth);
    }
}
