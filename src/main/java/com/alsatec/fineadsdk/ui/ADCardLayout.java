/*
 * Displays one native ad card for Facebook, MIntegral or InMobi content. An ad arrives in one of
 * two ways. A fineAdId from XML attributes or setFineAdId starts a FineAdHelper load with this
 * view as listener, which reaches putAdItemLayout on success. Otherwise setFineAdEntity passes an
 * entity straight in. putAdItemLayout inflates the dark or light layout for the entity's adType,
 * fills it, replaces all children, and reports onAdLoad. Clicks are then reported with the eventId
 * of the last shown card.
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
import com.alsatec.fineadsdk.ADInmobiUtils;
import com.alsatec.fineadsdk.ADMIntegralUtils;
import com.alsatec.fineadsdk.FineAdHelper;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.callbacks.FineAdListner;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;
import java.util.UUID;

/**
 * 广告卡片布局Layout, 已经处理好了items
 */
public class ADCardLayout extends RelativeLayout implements FineAdListner {
    /**
     * An empty or null id makes initFineAdData return without loading.
     */
    public String fineAdId = "";
    /**
     * Holds the eventId of the last entity shown; it is copied onto a clicked entity so the click
     * matches its load event.
     */
    public String lastEventId;
    /**
     * Without XML attrs these ids stay 0 until assigned. The XML path fills each one from its
     * attribute or a bundled default layout.
     */
    public int facebookDarkLayout = 0;
    public int facebookLightLayout = 0;

    public int mintegralDarkLayout = 0;
    public int mintegralLightLayout = 0;

    public int inmobiLightLayout = 0;
    public int inmobiDarkLayout = 0;

    public int facebookAdChoiceId = 0;
    /**
     * A luck ad hides the card's ad_icon and turns off the whole-card click flag passed to the
     * Facebook filler.
     */
    public boolean luckAd = false;
    public boolean clickAll = true;
    public boolean isDark;

    public ADEventListener adDialogListener;

    public ADCardLayout(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors chain to the three-argument one, so gravity is always set to
     * centre.
     */
    public ADCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Init layout attr
     * @param context context
     * @param attrs attributes
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        //默认居中显示
        setGravity(Gravity.CENTER);

        // A view built in code has null attrs, so it keeps the field defaults and starts no load
        // here.
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ADCardLayout);
            fineAdId = ta.getString(R.styleable.ADCardLayout_fineAdId);
            isDark = ta.getBoolean(R.styleable.ADCardLayout_isDark, false);
            ta.getResourceId(R.styleable.ADCardLayout_admobDarkLayout, R.layout.fine_ad_feed_list_admob_dark);
            ta.getResourceId(R.styleable.ADCardLayout_admobLightLayout, R.layout.fine_ad_feed_list_admob);

            facebookDarkLayout = ta.getResourceId(R.styleable.ADCardLayout_facebookDarkLayout, R.layout.fine_ad_feed_list_facebook_dark);
            facebookLightLayout = ta.getResourceId(R.styleable.ADCardLayout_facebookLightLayout, R.layout.fine_ad_feed_list_facebook);

            mintegralDarkLayout = ta.getResourceId(R.styleable.ADCardLayout_mintegralDarkLayout, R.layout.fine_ad_feed_list_mintegral_dark);
            mintegralLightLayout = ta.getResourceId(R.styleable.ADCardLayout_mintegralLightLayout, R.layout.fine_ad_feed_list_mintegral);

            inmobiDarkLayout = ta.getResourceId(R.styleable.ADCardLayout_inmobiDarkLayout, R.layout.fine_ad_feed_list_inmobi_dark);
            inmobiLightLayout = ta.getResourceId(R.styleable.ADCardLayout_inmobiLightLayout, R.layout.fine_ad_feed_list_inmobi);
            ta.recycle();

            // Runs after every attribute is read, so an XML fineAdId starts loading with the final
            // layout ids and isDark.
            initFineAdData();
        }
    }

    @Override
    public int getRightPaddingOffset() {
        return super.getRightPaddingOffset();
    }

    public void initFineAdData() {
        if (TextUtils.isEmpty(fineAdId)) {
            return;
        }
        FineAdUtils.printe("initFineAdData, fineAdId:" + fineAdId);
        if (FineAdUtils.isNetworkAvailable(getContext())) {
            // This card is the listener, so a successful load comes back through
            // onFineAdLoadSuccess. Offline, the view is left unchanged.
            new FineAdHelper(getContext(), fineAdId, 0, this, 1).loadNetAD();
        } else {
            FineAdUtils.printw("not show ad");
        }

    }

    @Override
    public void onFineAdClick(FineAdEntity entity) {
        FineAdUtils.printe("onFineAdClick:");
        // The click is forwarded only when a listener is set, and the entity's eventId is replaced
        // by lastEventId first.
        if (null != adDialogListener) {
            entity.eventId = lastEventId;
            adDialogListener.onAdClick(entity);
        }
    }

    @Override
    public void onFineAdLoadError(FineAdEntity entity, FineAdError e) {
        // Errors are only logged, and any card already shown stays.
        FineAdUtils.printe("onFineAdLoadError:" + e);
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity entity) {
        FineAdUtils.print("onFineAdLoadSuccess");
        putAdItemLayout(entity);
    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> entities) {
        // Only the first entity of a non-empty list is shown; a null or empty list changes
        // nothing.
        if (null != entities && entities.size() > 0) {
            FineAdUtils.printe("onFineAdLoadSuccess:" + entities.get(0).toString());
            putAdItemLayout(entities.get(0));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void putAdItemLayout(FineAdEntity fineAdEntity) {
        if (null != fineAdEntity) {
            ViewGroup adLayout = null;

            // adType 2 selects Facebook, 8 MIntegral and 3 InMobi. Any other type leaves adLayout
            // null, so the children stay, but onAdLoad is still reported below.
            if (fineAdEntity.adType == 2) {
                adLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(isDark ? facebookDarkLayout : facebookLightLayout, null, false);
                // The last flag equals clickAll and not luckAd. For example, clickAll true with
                // luckAd false gives true, and any luck ad gives false.
                ADFacebookUtils.populateAdView(adLayout, fineAdEntity, facebookAdChoiceId, !(luckAd || !clickAll));
            } else if (fineAdEntity.adType == 8) {
                adLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(isDark ? mintegralDarkLayout : mintegralLightLayout, null, false);
                ADMIntegralUtils.populateSimpleAdView(getContext(), adLayout, fineAdEntity);
            } else if (fineAdEntity.adType == 3) {
                adLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(isDark ? inmobiDarkLayout : inmobiLightLayout, null, false);
                ADInmobiUtils.populateSimpleAdView(getContext(), adLayout, fineAdEntity);
            }

            if (null != adLayout) {
                // INVISIBLE hides the icon but keeps its space, so the card's layout does not
                // shift.
                if (luckAd && null != adLayout.findViewById(R.id.ad_icon)) {
                    adLayout.findViewById(R.id.ad_icon).setVisibility(View.INVISIBLE);
                }
                setVisibility(View.VISIBLE);
                removeAllViews();
                // Old content is removed before the new card is added at full width and its own
                // height, so only one card shows at a time.
                addView(adLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            if (null != adDialogListener) {
                // An eventId is generated only when the entity has none, so showing the same
                // entity again keeps its id.
                if (TextUtils.isEmpty(fineAdEntity.eventId)) {
                    fineAdEntity.eventId = UUID.randomUUID().toString();
                }
                lastEventId = fineAdEntity.eventId;
                adDialogListener.onAdLoad(fineAdEntity);
            }
        }
    }

    /**
     * Set ad dialog listener
     * @param adDialogListener ad dialog listener
     */
    public void setAdDialogListener(ADEventListener adDialogListener) {
        this.adDialogListener = adDialogListener;
    }

    /**
     * Set ad click area
     * @param clickAll true: click all  false: click only button area
     */
    public void setClickAll(boolean clickAll) {
        this.clickAll = clickAll;
    }

    /**
     * Set facebook native ad theme layouts
     * @param faceBookDarkL facebook native ad dark layout id
     * @param faceBookLightL facebook native ad light layout id
     */
    public void setFacebookAdConfig(int faceBookDarkL, int faceBookLightL, int facebookAdChoiceId) {
        facebookDarkLayout = faceBookDarkL;
        facebookLightLayout = faceBookLightL;
        this.facebookAdChoiceId = facebookAdChoiceId;
    }

    /**
     * Bind FineAdEntity
     * @param fineAdEntity fine ad entity
     */
    public void setFineAdEntity(FineAdEntity fineAdEntity) {
        // Children are cleared first, so a null entity leaves the card empty.
        removeAllViews();
        putAdItemLayout(fineAdEntity);
    }

    /**
     * Set fine ad id
     * @param fineAdId fine ad id
     */
    public void setFineAdId(String fineAdId) {
        // Clears the old card before loading; an empty id leaves the card empty with no load
        // started.
        this.fineAdId = fineAdId;
        removeAllViews();
        initFineAdData();
    }

    /**
     * Set a luck ad
     * @param luckAd 是否是幸运感谢广告
     */
    public void setLuckAd(boolean luckAd) {
        this.luckAd = luckAd;
    }

    /**
     * Set mintegral native ad theme layouts
     * @param mintegralDarkL mintegral native ad dark layout id
     * @param mintegralLightL mintegral native ad light layout id
     */
    public void setMintegralAdConfig(int mintegralDarkL, int mintegralLightL) {
        mintegralDarkLayout = mintegralDarkL;
        mintegralLightLayout = mintegralLightL;
    }

    public void setAdmobAdConfig(int admobDarkLayout, int admobLightLayout) {

    }
}
