/*
 * Shows a bottom sheet with an optional title and subtitle above an ADCardLayout. show() clears
 * the sheet background, then after 50 ms, if the sheet is still showing, calls loadAds on the main
 * thread. loadAds applies the layout ids and the event listener to the card. It then hands over
 * either the fineAdId, which makes the card fetch an ad, or a ready entity. dismiss() reports
 * onAdDismiss for an entity-based dialog, then drops its helper and listener.
 */
package com.alsatec.fineadsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdHelper;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ADBottomDialog extends BottomSheetDialog implements View.OnClickListener {

    private ADCardLayout adView;
    private String adId;
    private FineAdEntity adEntity;
    private View close;
    /**
     * Set only in dismiss; canCloseDialog reads it.
     */
    private boolean isDismiss = false;
    /**
     * Becomes false when both title and subtitle are empty. initView resets it on each call.
     */
    private boolean hasContent = true;
    private boolean adLoaded = false;

    private ADEventListener adDialogListener;

    private FineAdHelper adHelper;

    /**
     * Layout ids are read in loadAds, so the setters below take effect only if called before that
     * runs, within 50 ms of show.
     */
    private int admobAdLayout = R.layout.fine_ad_dialog_bottom_admob;

    private int facebookAdLayout = R.layout.fine_ad_dialog_bottom_facebook;
    private int facebookAdChoiceId = R.id.ad_media_group_fb;

    private int mintegralLayout = R.layout.fine_ad_dialog_bottom_mintegral;
    private View dialogLayout;

    /**
     * @param ctx      context
     * @param adId     fineAdId
     * @param title    dialog title
     * @param subTitle dialog sub-title
     */
    public ADBottomDialog(Context ctx, String adId, String title, String subTitle) {
        // This path leaves adEntity null, so dismiss never calls onAdDismiss for a dialog built
        // from an id.
        super(ctx, R.style.BottomSheetDialog);
        this.adId = adId;
        isDismiss = false;

        initView(title, subTitle);
        FineAdUtils.printe("create dialog, adID: " + adId);
    }

    /**
     * @param ctx         context
     * @param fineAdEntity fine ad entity
     * @param title       dialog title
     * @param subTitle    dialog subtitle
     */
    public ADBottomDialog(Context ctx, FineAdEntity fineAdEntity, String title, String subTitle) {
        super(ctx, R.style.BottomSheetDialog);
        // adId is null here, so loadAds takes the entity branch instead of starting a network
        // load.
        this.adId = null;
        isDismiss = false;
        this.adEntity = fineAdEntity;
        initView(title, subTitle);
        FineAdUtils.printe("create dialog, with fineAdEntity");
    }

    private void initView(String title, String subTitle) {
        setContentView(R.layout.fine_dialog_native_ad_bottom);
        TextView contentText = findViewById(R.id.dialog_content);
        TextView titleText = findViewById(R.id.dialog_title);

        setCanceledOnTouchOutside(false);

        hasContent = true;

        //设置dialog标题信息
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
            // Both texts are empty: the header background turns transparent, and both texts and
            // the divider line are hidden.
            findViewById(R.id.dialog_content_layout).setBackgroundColor(Color.TRANSPARENT);
            contentText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            findViewById(R.id.dialog_line).setVisibility(View.GONE);
            hasContent = false;
        } else if (TextUtils.isEmpty(title)) {
            // Only the subtitle is given, so the title view is hidden.
            titleText.setVisibility(View.GONE);
            contentText.setText(subTitle);
        } else if (TextUtils.isEmpty(subTitle)) {
            // Only the title is given, so the subtitle view is hidden.
            contentText.setVisibility(View.GONE);
            titleText.setText(title);
        } else {
            titleText.setText(title);
            contentText.setText(subTitle);
        }

        close = findViewById(R.id.btn_close);
        close.setOnClickListener(this);
        dialogLayout = findViewById(R.id.content_layout);
        // The dialog layout must hold an ADCardLayout with id ad_layout, because loadAds calls its
        // setters without a null check.
        adView = findViewById(R.id.ad_layout);

    }

    /**
     * True only while the sheet is visible, not yet dismissed, and adLoaded is false; for example,
     * a showing, undismissed dialog returns true.
     */
    public boolean canCloseDialog() {
        return (!adLoaded && !isDismiss && this.isShowing());
    }

    @Override
    public void dismiss() {
        // Reported before isDismiss is set and the listener is cleared, so the listener sees the
        // dialog still open.
        if (null != adDialogListener && null != adEntity) {
            adDialogListener.onAdDismiss(adEntity);
        }

        isDismiss = true;

        if (null != adHelper) {
            adHelper.release();
        }

        // Nulling the helper and listener means a second dismiss releases nothing and notifies no
        // one.
        adHelper = null;

        adDialogListener = null;
        super.dismiss();
    }

    public void loadAds() {
        // Offline, the content layout and close button are made visible, and the card gets no
        // configuration or load.
        if (!FineAdUtils.isNetworkAvailable(getContext())) {
            FineAdUtils.printw("not show ad");
            dialogLayout.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
            return;
        }

        // Each network's layout id is passed for both the dark and the light slot, so the card's
        // isDark flag makes no difference here.
        adView.setAdmobAdConfig(admobAdLayout, admobAdLayout);
        adView.setFacebookAdConfig(facebookAdLayout, facebookAdLayout, facebookAdChoiceId);
        adView.setMintegralAdConfig(mintegralLayout, mintegralLayout);
        // The listener is set before the id or entity, because either one can reach
        // putAdItemLayout, which reports onAdLoad through it.
        adView.setAdDialogListener(adDialogListener);

        // A non-empty adId wins over adEntity. With neither one, the card stays empty.
        if (!TextUtils.isEmpty(adId)) {
            adView.setFineAdId(adId);
        } else if (null != adEntity) {
            adView.setFineAdEntity(adEntity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    /**
     * Set ad dialog load listener
     * @param adDialogListener ad dialog load listener
     */
    public void setAdDialogListener(ADEventListener adDialogListener) {
        this.adDialogListener = adDialogListener;
    }

    /**
     * Set admob native layout id
     * @param admobAdLayout admob native layout id
     */
    public void setAdmobAdLayout(int admobAdLayout) {
        this.admobAdLayout = admobAdLayout;
    }

    /**
     * Set facebook choice layout id
     * @param facebookAdChoiceId facebook choice layout id
     */
    public void setFacebookAdChoiceId(int facebookAdChoiceId) {
        this.facebookAdChoiceId = facebookAdChoiceId;
    }

    /**
     * Set facebook native layout id
     * @param facebookAdLayout facebook native layout id
     */
    public void setFacebookAdLayout(int facebookAdLayout) {
        this.facebookAdLayout = facebookAdLayout;
    }

    /**
     * Set mintegral ad layout id
     * @param mintegralLayout mintegral ad layout id
     */
    public void setMintegralLayout(int mintegralLayout) {
        this.mintegralLayout = mintegralLayout;
    }

    @SuppressLint("CheckResult")
    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        if (window != null) {
            // design_bottom_sheet is the Material bottom sheet container. Its background is made
            // transparent so the dialog layout's own background shows.
            if (window.findViewById(R.id.design_bottom_sheet) != null) {
                window.findViewById(R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent);
            }
        }
        
        // After a 50 ms delay, loadAds runs on the main thread if the sheet is still showing. An
        // error is only logged, and the sheet stays without an ad.
        Observable.just("").delay(50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                FineAdUtils.print("loadAds");
                if (isShowing()) loadAds();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                FineAdUtils.print("loadAds onError:" + throwable.getLocalizedMessage());
            }
        });
    }


}
