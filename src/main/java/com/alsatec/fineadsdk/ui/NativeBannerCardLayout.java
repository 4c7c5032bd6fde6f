/*
 * Hosts a single native banner ad view. It reads an ad id and theme from XML attributes or
 * setters, asks FineAdHelper to load an ad when the network is up, and receives the result through
 * its FineAdListner callbacks. putAdItemLayout is the shared path for loaded ads and for entities
 * handed in directly: it inflates the dark or light layout, lets ADFacebookUtils fill it, replaces
 * any children and reports the load to adListener. Layout ids, isDark, luckAd and clickAll are
 * read only when that view is built, so they must be set before an ad arrives.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsatec.fineadsdk.ADFacebookUtils;
import com.alsatec.fineadsdk.FineAdHelper;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;
import java.util.UUID;

public class NativeBannerCardLayout extends RelativeLayout implements FineAdListner {
    /**
     * An empty or null id means nothing is loaded, because initFineAdData returns early.
     */
    public String fineAdId = "";
    public boolean isDark;
    public int facebookDarkLayoutId = 0;
    public int facebookLightLayoutId = 0;
    /**
     * Stays 0 until setFacebookAdConfig is called and is passed to ADFacebookUtils as it is.
     */
    public int facebookChoiceGroupId = 0;

    public ADEventListener adListener;

    /**
     * When true, the ad icon is hidden and the click-all flag passed to the populator is forced to
     * false.
     */
    public boolean luckAd = false;
    public boolean clickAll = true;
    /**
     * Set by putAdItemLayout when a listener is present and reused in onFineAdClick, so a click
     * carries the same id as its load.
     */
    public String eventId;

    public NativeBannerCardLayout(Context context) {
        this(context, null);
    }

    public NativeBannerCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeBannerCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * With attributes, the styled values are read and loading starts right away from the
     * constructor. Without attributes, only the default layouts are set and loading waits for
     * setFineAdId.
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ADCardLayout);
            fineAdId = typedArray.getString(R.styleable.ADCardLayout_fineAdId);
            isDark = typedArray.getBoolean(R.styleable.ADCardLayout_isDark, false);
            // The bundled layouts are the fallback when the XML leaves these attributes out.
            facebookDarkLayoutId = typedArray.getResourceId(R.styleable.ADCardLayout_facebookDarkLayout, R.layout.ad_native_banner_facebook_dark);
            facebookLightLayoutId = typedArray.getResourceId(R.styleable.ADCardLayout_facebookLightLayout, R.layout.ad_native_banner_facebook);
            typedArray.recycle();
            initFineAdData();
        } else {
            facebookDarkLayoutId = R.layout.ad_native_banner_facebook_dark;
            facebookLightLayoutId = R.layout.ad_native_banner_facebook;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * A null or empty id is skipped. When offline, only a warning is logged and no request is
     * made.
     */
    public void initFineAdData() {
        if (TextUtils.isEmpty(fineAdId))
            return;
        FineAdUtils.printe("initFineAdData, fineAdId:" + fineAdId);

        boolean isNetworkAvailable = FineAdUtils.isNetworkAvailable(getContext());
        if (isNetworkAvailable) {
            // The result comes back to this view through the onFineAdLoadSuccess or
            // onFineAdLoadError callbacks.
            new FineAdHelper(getContext(), fineAdId, 0, this, 1).loadNetAD();
        } else {
            FineAdUtils.printw("not show ad");
        }
    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntityList) {
        // Only the first entity is shown; a null or empty list is ignored.
        if (fineAdEntityList != null && fineAdEntityList.size() > 0) {
            FineAdUtils.printe("onFineAdLoadSuccess:" + fineAdEntityList.get(0).toString());
            putAdItemLayout(fineAdEntityList.get(0));
        }
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        FineAdUtils.print("onFineAdLoadSuccess");
        putAdItemLayout(fineAdEntity);
    }

    public void setMintegralAdConfig(int mintegralLayout, int mintegralChoiceId) {
    }

    /**
     * Must be called before an ad arrives, since putAdItemLayout reads these ids when it inflates.
     */
    public void setFacebookAdConfig(int darkLayout, int lightLayout, int choiceGroupId) {
        this.facebookDarkLayoutId = darkLayout;
        this.facebookLightLayoutId = lightLayout;
        this.facebookChoiceGroupId = choiceGroupId;
    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError error) {
        // Errors are only logged; the view keeps its current children and visibility.
        FineAdUtils.printe("onFineAdLoadError:" + error);
    }

    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {
        FineAdUtils.printe("onFineAdClick:");
        // Without a listener the click is only logged.
        if (adListener != null) {
            fineAdEntity.eventId = eventId;
            adListener.onAdClick(fineAdEntity);
        }
    }

    /**
     * Only adType 2 builds a view. For any other type viewGroup stays null, so existing children
     * are kept, but the listener still receives onAdLoad.
     */
    public void putAdItemLayout(FineAdEntity fineAdEntity) {
        if (fineAdEntity != null) {
            ViewGroup viewGroup = null;
            // add facebook ad
            if (fineAdEntity.adType == 2) {
                // Inflated with a null root, so the layout params come from the addView call
                // below.
                viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(isDark ? facebookDarkLayoutId : facebookLightLayoutId, null, false);
                // luckAd overrides clickAll: luckAd true with clickAll true passes false.
                ADFacebookUtils.populateNativeBannerAdView(viewGroup, fineAdEntity, facebookChoiceGroupId, luckAd ? false : clickAll);

            }
            if (viewGroup != null) {
                // hide the ad icon for luck ads
                if (luckAd) {
                    View iconView = viewGroup.findViewById(R.id.ad_icon);
                    if (iconView != null) {
                        iconView.setVisibility(INVISIBLE);
                    }
                }
                this.setVisibility(VISIBLE);
                // Clears the previous ad so only one is ever attached.
                removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                addView(viewGroup, params);
            }
            if (adListener != null) {
                // An id already on the entity is kept; otherwise a random UUID is assigned.
                if (TextUtils.isEmpty(fineAdEntity.eventId)) {
                    fineAdEntity.eventId = UUID.randomUUID().toString();
                }
                eventId = fineAdEntity.eventId;
                adListener.onAdLoad(fineAdEntity);
            }
        }
    }


    public void setFineAdId(String fineAdId) {
        this.fineAdId = fineAdId;
        // Children are cleared even when the id is empty or the network is down, which leaves the
        // view empty.
        removeAllViews();
        initFineAdData();
    }

    public void setFineAdEntity(FineAdEntity adEntity) {
        // A null entity leaves the view empty, because putAdItemLayout does nothing for null.
        removeAllViews();
        putAdItemLayout(adEntity);
    }

    public void setAdDialogListener(ADEventListener listener) {
        this.adListener = listener;
    }

    public void setLuckAd(boolean luckAd) {
        this.luckAd = luckAd;
    }

    public void setClickAll(boolean clickAll) {
        this.clickAll = clickAll;
    }


    @Override
    public int getRightPaddingOffset() {
        return super.getRightPaddingOffset();
    }
}
