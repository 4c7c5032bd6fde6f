/*
 * A FineIcon with cos type 1002 whose layout falls back to 100 for a zero width or height before
 * the parent sets the view up.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.FineAdUtils;

public class FineFloatButton extends FineIcon {


    public FineFloatButton(Context context) {
        super(context);
    }

    public FineFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getCosType() {
        return 1002;
    }

    @Override
    public void setUpLayout(int width, int height) {
        // Each zero dimension is replaced on its own; for example, (0, 60) becomes (100, 60).
        int initWidth = width == 0 ? 100 : width;
        int initHeight = height == 0 ? 100 : height;

        super.setUpLayout(initWidth, initHeight);

        // Reads imageView's params after the parent's setup, to log the size it applied.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        FineAdUtils.printe("Float setUpLayout, width:" + layoutParams.width + ", height:" + layoutParams.height);
    }
}
