/*
 * Shows a native banner ad in a dialog that cannot be cancelled, with a title, summary and close
 * button. Factory methods put the title, summary and ad id into arguments, while the listener,
 * entity and flags are kept in plain fields. onCreate reads the arguments, and inflateView hands
 * everything to the embedded NativeBannerCardLayout, which either loads by id or shows the given
 * entity. When the countdown is on, the close button appears only after it ends. show adds the
 * fragment while allowing state loss.
 */
package com.alsatec.fineadsdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.entities.FineAdEntity;

import java.lang.reflect.Field;

public class NativeBannerDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * These are the argument keys read back in onCreate.
     */
    private static String EXTRA_TITLE = "extra_title";
    private static String EXTRA_SUMMARY = "extra_summary";
    private static String EXTRA_AD_ID = "extra_ad_id";

    private String title;
    private String summary;
    private String adId;

    private boolean isDarkMode = false;
    private boolean isLuckAd = false;
    private boolean showCountdown = false;

    private boolean isClickAll = true;

    /**
     * Also handed to the card layout, so load and click events arrive there directly while dismiss
     * events come from this class.
     */
    private ADEventListener adDialogListener;
    private TextView mDialogAdCloseText;
    private ImageView mDialogAdClose;
    /**
     * Used only when no ad id is given. It is also the condition for sending onAdDismiss.
     */
    private FineAdEntity adEntity;

    /**
     * Dark mode stays false unless setDarkMode is called before the view is created, and luckAd
     * stays false.
     */
    public static NativeBannerDialogFragment getInstance(String fineId, String title, String summary, boolean clickAll, boolean showCountDown, ADEventListener listener){
        NativeBannerDialogFragment instance = new NativeBannerDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_AD_ID, fineId);
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_SUMMARY, summary);
        instance.setArguments(args);
        instance.setAdDialogListener(listener);
        instance.setClickAll(clickAll);
        instance.setShowCountDown(showCountDown);
        return instance;
    }

    /**
     * Forces the countdown. clickAll stays true here, but the card layout ignores it because
     * luckAd is set.
     */
    public static NativeBannerDialogFragment getLuckTaskInstance(String fineId, String title, String summary, ADEventListener listener){
        NativeBannerDialogFragment instance = new NativeBannerDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_AD_ID, fineId);
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_SUMMARY, summary);
        instance.setArguments(args);
        instance.setAdDialogListener(listener);
        instance.setLuckAd(true);
        instance.setShowCountDown(true);
        return instance;
    }

    /**
     * No ad id is stored, so inflateView falls through to setFineAdEntity. Because the entity is
     * set, dismiss also reports onAdDismiss.
     */
    public static NativeBannerDialogFragment getLuckTaskInstance(FineAdEntity adEntity, String title, String summary, ADEventListener listener){
        NativeBannerDialogFragment instance = new NativeBannerDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_SUMMARY, summary);
        instance.setArguments(args);
        instance.setFineAdEntity(adEntity);
        instance.setAdDialogListener(listener);
        instance.setLuckAd(true);
        instance.setShowCountDown(true);
        return instance;
    }

    public void setFineAdEntity(FineAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, which happens before the view is inflated.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_TITLE);
            summary = getArguments().getString(EXTRA_SUMMARY);
            adId = getArguments().getString(EXTRA_AD_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    private View inflateView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.fine_dialog_image_ad_with_title_native_banner, null);

        // With an empty summary, the title row is hidden and the title text moves into the summary
        // view. For example, title "Win" and summary null leave a single line reading "Win".
        if (TextUtils.isEmpty(summary)) {
            View titleView = content.findViewById(R.id.dialog_ad_title);
            titleView.setVisibility(View.GONE);
            TextView summaryView = content.findViewById(R.id.dialog_ad_summary);
            summaryView.setText(title);
        } else {
            TextView titleView = content.findViewById(R.id.dialog_ad_title);
            titleView.setText(title);
            TextView summaryView = content.findViewById(R.id.dialog_ad_summary);
            summaryView.setText(summary);
        }

        mDialogAdCloseText = content.findViewById(R.id.dialog_ad_close_text);
        mDialogAdClose = content.findViewById(R.id.dialog_ad_close);
        mDialogAdClose.setOnClickListener(this);

        NativeBannerCardLayout cardLayout = content.findViewById(R.id.ad_native_banner_layout);
        if (isDarkMode) {
            mDialogAdClose.setImageResource(R.drawable.ic_dialog_ad_close_dark);
        }
        // The same dialog layout is passed for both dark and light, so isDarkMode changes only the
        // close icon and not the ad layout.
        cardLayout.setFacebookAdConfig(getFBLayoutId(), getFBLayoutId(), getFBChoiceGroupId());
        cardLayout.isDark = isDarkMode;
        cardLayout.setAdDialogListener(adDialogListener);
        cardLayout.setLuckAd(isLuckAd);
        cardLayout.setClickAll(isClickAll);
        // An ad id takes precedence when both an id and an entity are present.
        if(!TextUtils.isEmpty(adId)) {
            cardLayout.setFineAdId(adId);
        } else if(adEntity != null) {
            cardLayout.setFineAdEntity(adEntity);
        }

        // Without a countdown, the close button is usable at once.
        if(showCountdown) {
            countDown(); // 自动倒计时关闭按钮功能
        } else {
            mDialogAdCloseText.setVisibility(View.GONE);
            mDialogAdClose.setVisibility(View.VISIBLE);
        }

        return content;
    }

    /**
     * It is public and not final, so a subclass can override it to supply a different ad layout.
     */
    public int getFBLayoutId(){
        return R.layout.ad_native_banner_facebook_dialog;
    }

    public int getFBChoiceGroupId() {
        return R.id.ad_choice_group_fb;
    }

    // 3秒倒计时关闭
    private void countDown(){
        mDialogAdCloseText.setVisibility(View.VISIBLE);
        mDialogAdClose.setVisibility(View.INVISIBLE);

        // The 3900 ms total with a 1000 ms interval makes the first tick truncate 3900/1000 to 3.
        // The display then falls by whole seconds rather than starting at 4.
        CountDownTimer countDownTimer = new CountDownTimer(3900,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The int cast applies before the division, so the shown value is a truncated
                // whole number of seconds.
                mDialogAdCloseText.setText(String.valueOf((int)millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                // Swaps the countdown text for the close icon, which is the only way to dismiss
                // the dialog.
                mDialogAdCloseText.setVisibility(View.GONE);
                mDialogAdClose.setVisibility(View.VISIBLE);
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            // Makes the window background transparent, so only the inflated layout's own
            // background shows.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        //设置点击屏幕外或者back键不消失
        if (getDialog() != null) {
            // Back presses and outside touches are ignored, which leaves the close button as the
            // only way out.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_ad_close) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called after super.dismiss and only when an entity was given, so dialogs loaded by ad id
        // never send onAdDismiss.
        if (adDialogListener != null && adEntity != null) {
            adDialogListener.onAdDismiss(adEntity);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // mDismissed and mShownByMe are private in DialogFragment, so they are set by reflection
        // and the fragment is committed allowing state loss; on failure the default show is used.
        try {
            // getSuperclass is DialogFragment only when this class is the runtime class. In a
            // subclass the lookup throws NoSuchFieldException and the default show below is used.
            Field mDismissedField = getClass().getSuperclass().getDeclaredField("mDismissed");
            Field mShownByMeField = getClass().getSuperclass().getDeclaredField("mShownByMe");
            mDismissedField.setAccessible(true);
            mShownByMeField.setAccessible(true);

            mDismissedField.setBoolean(this, false);
            mShownByMeField.setBoolean(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.show(manager, tag);
        }
    }

    public void setDarkMode(boolean isDark) {
        // Must be set before onCreateView, since inflateView reads it only once.
        this.isDarkMode = isDark;
    }

    public void setShowCountDown(boolean show) {
        this.showCountdown = show;
    }

    public void setAdDialogListener(ADEventListener listener){
        this.adDialogListener = listener;
    }

    public void setLuckAd(boolean luckAd){
        isLuckAd = luckAd;
    }

    public void setClickAll(boolean clickAll) {
        isClickAll = clickAll;
    }
}
