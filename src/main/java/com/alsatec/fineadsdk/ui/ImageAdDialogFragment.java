/*
 * Shows a promotional card in a dialog with an optional title and summary and a close button.
 * Factory methods put the strings in the arguments bundle and set the listener, flags and entity
 * directly on the instance. onCreate reads the strings back, and onCreateView builds the layout,
 * handing layout ids, flags, the listener and either the ad id or the entity to an ADCardLayout.
 * With the countdown on, the close icon appears only when the timer ends, and onStart makes the
 * dialog ignore back presses and outside touches.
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

public class ImageAdDialogFragment extends DialogFragment implements View.OnClickListener  {

    /**
     * Argument keys; only the title, summary and ad id travel in the bundle.
     */
    private static String EXTRA_AD_ID = "extra_ad_id";
    private static String EXTRA_TITLE = "extra_title";
    private static String EXTRA_SUMMARY = "extra_summary";

    /**
     * Passed on to the card layout, and told of dismissal when an entity is set.
     */
    private ADEventListener adDialogListener;
    private String title;
    private String summary;
    private String adId;
    private TextView mDialogAdCloseText;
    private ImageView mDialogAdClose;

    /**
     * No factory sets this; setDarkMode must be called before the view is created to have any
     * effect.
     */
    private boolean isDarkMode = false;
    private boolean isLuckAd = false;
    private boolean showCountdown = false;
    private FineAdEntity adEntity;
    /**
     * Defaults to true; getInstance replaces it, while both luck factories keep the default.
     */
    private boolean isClickAll = true;

    /**
     * Hides the close icon and shows the remaining seconds in its place until the timer finishes.
     */
    private void countDown() {
        mDialogAdCloseText.setVisibility(View.VISIBLE);
        mDialogAdClose.setVisibility(View.INVISIBLE);
        // 3900 ms with 1000 ms ticks: the first tick shows 3900/1000 = 3 after integer division,
        // so the count starts at 3.
        new CountDownTimer(3900, 1000) {

            public void onTick(long millisUntilFinished) {
                mDialogAdCloseText.setText(String.valueOf((int) millisUntilFinished / 1000));
            }

            public void onFinish() {
                // When the timer ends, the close icon takes the place of the number.
                mDialogAdCloseText.setVisibility(View.GONE);
                mDialogAdClose.setVisibility(View.VISIBLE);
            }
        }.start();
    }


    /**
     * General factory in which the caller chooses whether the whole card is clickable and whether
     * to count down.
     */
    public static ImageAdDialogFragment getInstance(String adId, String title, String summary,
                                                    boolean clickAll, boolean showCountdown, ADEventListener adDialogListener) {
        ImageAdDialogFragment imageAdDialogFragment = new ImageAdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AD_ID, adId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        imageAdDialogFragment.setArguments(bundle);
        imageAdDialogFragment.setAdDialogListener(adDialogListener);
        imageAdDialogFragment.setClickAll(clickAll);
        imageAdDialogFragment.setShowCountDown(showCountdown);
        return imageAdDialogFragment;
    }

    /**
     *  推广提示性广告
     * @param title 标题
     * @param summary 广告语
     */
    public static ImageAdDialogFragment getLuckTaskInstance(String adId, String title, String summary, ADEventListener adDialogListener) {
        ImageAdDialogFragment imageAdDialogFragment = new ImageAdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AD_ID, adId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        imageAdDialogFragment.setArguments(bundle);
        imageAdDialogFragment.setAdDialogListener(adDialogListener);
        // Luck variants always count down before the close icon appears.
        imageAdDialogFragment.setLuckAd(true);
        imageAdDialogFragment.setShowCountDown(true);
        return imageAdDialogFragment;
    }

    /**
     *  推广提示性广告
     * @param title 标题
     * @param summary 广告语
     */
    public static ImageAdDialogFragment getLuckTaskInstance(FineAdEntity adEntity, String title, String summary, ADEventListener adDialogListener) {
        ImageAdDialogFragment imageAdDialogFragment = new ImageAdDialogFragment();
        Bundle bundle = new Bundle();
        // No ad id is stored, so inflateView falls through to the entity, and only instances
        // carrying an entity get the dismiss callback.
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        imageAdDialogFragment.setArguments(bundle);
        imageAdDialogFragment.setFineAdEntity(adEntity);
        imageAdDialogFragment.setAdDialogListener(adDialogListener);
        imageAdDialogFragment.setLuckAd(true);
        imageAdDialogFragment.setShowCountDown(true);
        return imageAdDialogFragment;
    }

    public int getFBLayoutId() {
        return R.layout.fine_ad_feed_list_facebook;
    }

    public int getFBDarkLayoutId() {
        return R.layout.fine_ad_feed_list_facebook;
    }

    public int getFBChoiceGroupId() {
        return R.id.ad_title_group_fb;
    }

    public int getMIntegralLayoutId() {
        return R.layout.fine_ad_feed_list_mintegral;
    }

    public int getMIntegralDarkLayoutId() {
        return R.layout.fine_ad_feed_list_mintegral;
    }

    private View inflateView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.fine_dialog_image_ad_with_title, null);
        // With no summary, the title moves into the summary view and the title view is hidden.
        if (TextUtils.isEmpty(summary)) {
            view.findViewById(R.id.dialog_ad_title).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.dialog_ad_summary)).setText(title);
        } else {
            ((TextView) view.findViewById(R.id.dialog_ad_title)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_ad_summary)).setText(summary);
        }
        mDialogAdCloseText = view.findViewById(R.id.dialog_ad_close_text);
        mDialogAdClose = view.findViewById(R.id.dialog_ad_close);
        mDialogAdClose.setOnClickListener(this);
        ADCardLayout cardLayout = view.findViewById(R.id.ad_layout);
        if (isDarkMode) {
            mDialogAdClose.setImageResource(R.drawable.ic_dialog_ad_close_dark);
        }

        // The dark and light getters return the same layouts; subclasses can override them to
        // differ.
        cardLayout.setMintegralAdConfig(getMIntegralDarkLayoutId(), getMIntegralLayoutId());
        cardLayout.setFacebookAdConfig(getFBDarkLayoutId(), getFBLayoutId(), getFBChoiceGroupId());
        cardLayout.isDark = isDarkMode;
        cardLayout.setAdDialogListener(adDialogListener);
        cardLayout.setLuckAd(isLuckAd);
        cardLayout.setClickAll(isClickAll);
        // A non-empty ad id takes precedence; the entity is used only without one, and with
        // neither the card is given no ad.
        if (!TextUtils.isEmpty(adId)) {
            cardLayout.setFineAdId(adId);
        } else if (adEntity != null) {
            cardLayout.setFineAdEntity(adEntity);
        }


        // The countdown starts as soon as the view is built.
        if (showCountdown) {
            countDown();
        } else {
            mDialogAdCloseText.setVisibility(View.GONE);
            mDialogAdClose.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setFineAdEntity(FineAdEntity fineAdEntity) {
        this.adEntity = fineAdEntity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback needs the entity, so instances built with only an ad id never receive it.
        if (adDialogListener != null && adEntity != null) {
            adDialogListener.onAdDismiss(adEntity);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is wired to this listener.
        if (view.getId() == R.id.dialog_ad_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, which happens before the view is inflated.
        setStyle(STYLE_NO_TITLE, 0);
        // The strings come back from the arguments, which survive recreation; the fields set
        // through setters are not in the bundle.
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

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background lets the layout's own shape show.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (null != getDialog()) {
            // Back presses and outside taps cannot close the dialog, leaving the close icon as
            // this class's way to dismiss it.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    public void setAdDialogListener(ADEventListener adDialogListener) {
        this.adDialogListener = adDialogListener;
    }

    public void setClickAll(boolean clickAll) {
        this.isClickAll = clickAll;
    }

    public void setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    public void setLuckAd(boolean isLuckAd) {
        this.isLuckAd = isLuckAd;
    }

    public void setShowCountDown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private flags that super.show would set; this works only while
            // this class directly extends DialogFragment, and otherwise the lookup throws and the
            // code falls back to super.show.
            Class cls = getClass().getSuperclass();
            Field mDismissed = cls.getDeclaredField("mDismissed");
            Field mShownByMe = cls.getDeclaredField("mShownByMe");
            mDismissed.setAccessible(true);
            mShownByMe.setAccessible(true);
            mDismissed.setBoolean(this, false);
            mShownByMe.setBoolean(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state, where a plain commit would throw.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.show(manager, tag);
        }
    }
}
