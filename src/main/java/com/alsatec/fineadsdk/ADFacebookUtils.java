/*
 * Binds Facebook native ads, held as NativeAd or NativeBannerAd in FineAdEntity.oriEntity, to
 * layouts that use the fixed ad_*_fb view ids. Each populate method fills the title, body and
 * action text and collects the clickable views. NativeAd views then go to FineAdManager.bindAD,
 * and banner views go to bindNativeBannerAD. The populate methods that fill an existing container
 * call unregisterView first, so an ad can be bound again. isSameAdEntity and getADInfoVo compare
 * entities and summarise them, mirroring the same-named helpers for the other ad sources.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;

import java.util.ArrayList;
import java.util.List;

public class ADFacebookUtils {

    /**
     * Inflates the feed layout with no parent, sizes the media view to the ad's aspect ratio, and
     * marks title, body, action and media as clickable. data.oriEntity must be a NativeAd or the
     * cast throws.
     */
    public static ViewGroup populateFeedListAdView(Context context, FineAdEntity data, ViewGroup nativeContent) {
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fine_ad_feed_list_facebook, null);
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.ad_container_fb);
        MediaView iconView = adView.findViewById(R.id.ad_icon_fb);
        MediaView mediaView = adView.findViewById(R.id.ad_media_fb);

        TextView adTitle = adView.findViewById(R.id.ad_title_fb);
        TextView adBody = adView.findViewById(R.id.ad_body_fb);
        TextView adAction = adView.findViewById(R.id.ad_action_fb);
        ViewGroup adChoice = adView.findViewById(R.id.ad_title_group_fb);

        // Resizing needs both dimensions to be positive, which also keeps width from being a zero
        // divisor. Otherwise the media view keeps its layout size.
        if (data.height > 0 && data.width > 0) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

            // Height at full screen width for the ad's aspect ratio. Example: screen 1080 wide
            // with a 1200x628 ad gives 1080*628/1200 = 565.2, truncated to 565.
            int realHeight = (int) ((screenWidth * 1.0f * data.height) / data.width);

            ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
            lp.width = screenWidth;
            // Capped at screen height, so a tall 300x1000 ad on a 1080x1920 screen gets 1920
            // instead of 3600.
            lp.height = Math.min(realHeight, screenHeight);
            mediaView.setLayoutParams(lp);

        }

        adTitle.setText(data.title);
        adBody.setText(data.describe);
        adAction.setText(data.action);
        NativeAd nativeAd = (NativeAd) data.oriEntity;
        List<View> viewList = new ArrayList<>();
        viewList.add(adTitle);

        viewList.add(adBody);
        viewList.add(adAction);
        viewList.add(mediaView);
        FineAdManager.bindAD(nativeContent, mediaView, iconView, viewList, adChoice, nativeAd, nativeAdLayout);
        // Returns the ad_container_fb view found inside the inflated tree, not the inflated root.
        return nativeAdLayout;
    }

    /**
     * The caller's layout must contain the ad_*_fb ids that populateAdView looks up. All views are
     * registered as clickable.
     */
    public static ViewGroup populateDialogAdView(Context context, FineAdEntity data, int viewId, int adChoiceViewId) {
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(viewId, null);
        populateAdView(adView, data, adChoiceViewId, true);

        return adView;
    }


    /**
     * Picks the binder by the entity's runtime type. Any other type returns the inflated layout
     * unfilled.
     */
    public static ViewGroup populateShowVideoAdView(Context context, FineAdEntity data, int viewId, int adChoiceViewId) {
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(viewId, null);
        Object oriEntity = data.oriEntity;
        if (oriEntity instanceof NativeAd) {
            populateAdView(adView, data, adChoiceViewId, true);
        } else if (oriEntity instanceof NativeBannerAd) {
            populateNativeBannerAdView(adView, data, adChoiceViewId, true);
        }

        return adView;
    }

    /**
     * Fills an existing container with a NativeAd. Title and action views are required; body and
     * icon may be missing. If registerAllViews is false, only the action view is clickable.
     */
    public static void populateAdView(ViewGroup nativeContent, FineAdEntity data, int adChoiceViewId, boolean registerAllViews) {
        NativeAd nativeAd = (NativeAd) data.oriEntity;
        // Drops any earlier view registration before the ad is bound to this container.
        nativeAd.unregisterView();
        NativeAdLayout nativeAdLayout = nativeContent.findViewById(R.id.ad_container_fb);
        MediaView iconView = nativeContent.findViewById(R.id.ad_icon_fb);
        MediaView adImage = nativeContent.findViewById(R.id.ad_media_fb);

        TextView adTitle = nativeContent.findViewById(R.id.ad_title_fb);
        TextView adBody = nativeContent.findViewById(R.id.ad_body_fb);
        TextView adAction = nativeContent.findViewById(R.id.ad_action_fb);
        ViewGroup adChoice;
        // An id of zero or less falls back to the default ad_title_group_fb container.
        if (adChoiceViewId > 0) {
            adChoice = nativeContent.findViewById(adChoiceViewId);
        } else {
            adChoice = nativeContent.findViewById(R.id.ad_title_group_fb);
        }
        if (adBody != null) {
            adBody.setText(data.describe);
        }
        adTitle.setText(data.title);
        adAction.setText(data.action);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adAction);
        if (registerAllViews) {
            clickableViews.add(adImage);
            clickableViews.add(adTitle);
            if (adBody != null) {
                clickableViews.add(adBody);
            }
            if (iconView != null) {
                clickableViews.add(iconView);
            }
        }
        FineAdManager.bindAD(nativeContent, adImage, iconView, clickableViews, adChoice, nativeAd, nativeAdLayout);
    }

    /**
     * Banner variant with no media view. Its default options container is ad_choice_group_fb, not
     * the ad_title_group_fb used for NativeAd. Binding goes through bindNativeBannerAD instead of
     * FineAdManager.
     */
    public static void populateNativeBannerAdView(ViewGroup nativeContent, FineAdEntity data, int adChoiceViewId, boolean registerAllViews) {
        NativeBannerAd nativeAd = (NativeBannerAd) data.oriEntity;
        nativeAd.unregisterView();
        NativeAdLayout nativeAdLayout = nativeContent.findViewById(R.id.ad_container_fb);
        MediaView iconView = nativeContent.findViewById(R.id.ad_icon_fb);

        TextView adTitle = nativeContent.findViewById(R.id.ad_title_fb);
        TextView adBody = nativeContent.findViewById(R.id.ad_body_fb);
        TextView adAction = nativeContent.findViewById(R.id.ad_action_fb);
        ViewGroup adChoice;
        if (adChoiceViewId > 0) {
            adChoice = nativeContent.findViewById(adChoiceViewId);
        } else {
            adChoice = nativeContent.findViewById(R.id.ad_choice_group_fb);
        }

        if (adBody != null) {
            adBody.setText(data.describe);
        }
        adTitle.setText(data.title);

        // Without a call to action the button is hidden. It is still added to the clickable list
        // below.
        if (nativeAd.hasCallToAction()) {
            adAction.setVisibility(View.VISIBLE);
            adAction.setText(data.action);
        } else {
            adAction.setVisibility(View.GONE);
        }

        adAction.setText(data.action);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adAction);

        if (registerAllViews) {
            clickableViews.add(adTitle);
            if (adBody != null) {
                clickableViews.add(adBody);
            }
            if (iconView != null) {
                clickableViews.add(iconView);
            }
        }

        bindNativeBannerAD(nativeContent, iconView, clickableViews, adChoice, nativeAd, nativeAdLayout);
    }

    /**
     * Does nothing for a null ad. Otherwise adChoice must be non-null: an AdOptionsView with id
     * ad_top_cover is inserted at its first position and the container is shown.
     */
    public static void bindNativeBannerAD(View adView, MediaView adIcon, List<View> clickableViews, ViewGroup adChoice, NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout) {
        if (nativeBannerAd != null) {
            AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(), nativeBannerAd, nativeAdLayout);
            adOptionsView.setId(R.id.ad_top_cover);
            adChoice.addView(adOptionsView, 0);
            adChoice.setVisibility(View.VISIBLE);

            // A null or empty list uses the registration overload that takes no clickable views.
            if (clickableViews != null && clickableViews.size() > 0) {
                nativeBannerAd.registerViewForInteraction(adView, adIcon, clickableViews);
            } else {
                nativeBannerAd.registerViewForInteraction(adView, adIcon);
            }
        }
    }

    /**
     * Returns true only when both entities hold a NativeAdBase with equal ids and equal body text.
     * Both arguments must be non-null.
     */
    public static boolean isSameAdEntity(FineAdEntity data, FineAdEntity newData) {
        Object oriEntity = data.oriEntity;
        if (oriEntity == null) {
            return false;
        }
        if (!(oriEntity instanceof NativeAdBase)) {
            return false;
        }
        Object targetEntity = newData.oriEntity;
        if (targetEntity == null) {
            return false;
        }
        if (!(targetEntity instanceof NativeAdBase)) {
            return false;
        }

        NativeAdBase fb1 = (NativeAdBase) data.oriEntity;
        NativeAdBase fb2 = (NativeAdBase) newData.oriEntity;
        return fb1.getId().equals(fb2.getId()) && fb1.getAdBodyText().equals(fb2.getAdBodyText());
    }


    /**
     * Returns null when oriEntity is null or is not a NativeAdBase. The eventId check runs only
     * after oriEntity is known to be non-null.
     */
    public static FineADInfoVo getADInfoVo(boolean fromCache, FineAdEntity data) {
        Object oriEntity = data.oriEntity;
        if (oriEntity == null) {
            return null;
        }

        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(data.eventId)) {
            throw new IllegalStateException("You must set eventId before create FineADInfoVo!");
        }

        FineADInfoVo adInfoVo = null;
        if (oriEntity instanceof NativeAdBase) { // Facebook Ad
            NativeAdBase ad = (NativeAdBase) data.oriEntity;
            String imageUrl = null;
            // The icon URL stays null unless both the internal native ad and its icon exist.
            if (ad.getInternalNativeAd() != null && ad.getInternalNativeAd().getAdIcon() != null) {
                imageUrl = ad.getInternalNativeAd().getAdIcon().getUrl();
            }
            // No package name is passed for this source; headline and advertiser name fill the
            // slots the Campaign summary leaves null.
            adInfoVo = new FineADInfoVo(FineADInfoVo.AD_SOURCE_FACEBOOK,
                    data.showType,
                    ad.getId(),
                    null,
                    ad.getAdBodyText(),
                    imageUrl,
                    ad.getAdCallToAction(),
                    ad.getAdHeadline(),
                    ad.getAdvertiserName(),
                    data.eventId,
                    fromCache);
        }

        return adInfoVo;

    }

}
