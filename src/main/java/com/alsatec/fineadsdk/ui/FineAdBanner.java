/*
 * Hosts a banner for fineBannerId, which is set from the XML attribute or setFineAdId. Either one
 * starts a FineAdHelper load with this view as listener. On a single-entity success only the
 * banner id is saved through FineAdUtils.saveAdInfo; the view itself is attached through
 * addBannerView.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsatec.fineadsdk.FineAdHelper;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.callbacks.AdViewInterface;
import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;

public class FineAdBanner extends LinearLayout implements AdViewInterface, FineAdListner {
    public String fineBannerId = "";
    public View bannerView;

    /**
     * This constructor skips initAttributes, so no centre gravity is set and no load starts.
     */
    public FineAdBanner(Context context) {
        super(context);
    }

    public FineAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FineAdBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Replaces only the previously added banner view, leaving other children in place, and adds
     * the new one at its own size.
     */
    public void addBannerView(View inView) {
        if (null != bannerView) {
            clearBannerView();
            removeView(bannerView);
        }

        ViewGroup.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView = inView;
        addView(bannerView, lp);
    }

    public final void clearBannerView() {
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        //默认居中显示
        setGravity(Gravity.CENTER);

        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FineAdBanner);
            fineBannerId = ta.getString(R.styleable.FineAdBanner_fineBannerId);
            ta.recycle();
            initFineAdData();
        }
    }


    @Override
    public void onFineAdClick(FineAdEntity entity) {

    }

    @Override
    public void onFineAdLoadError(FineAdEntity entity, FineAdError e) {

    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity entity) {
        // Only the single-entity success is acted on. List results, clicks and errors are ignored.
        FineAdUtils.saveAdInfo(getContext(), fineBannerId);
    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> entities) {

    }

    @Override
    public void initFineAdData() {
        // Unlike ADCardLayout, there is no network check before the load starts.
        if (TextUtils.isEmpty(fineBannerId)) {
            return;
        }
        new FineAdHelper(getContext(), fineBannerId, 0, this, 1).loadNetAD();
    }

    public void setFineAdId(String fineAdId) {
        this.fineBannerId = fineAdId;
        initFineAdData();
    }

    @Override
    public void destory() {
        clearBannerView();
    }
}
