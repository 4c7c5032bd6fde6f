/*
 * Renders Mintegral Campaign ads. Each populate method casts data.oriEntity to Campaign and fills
 * the fixed ad_*_mintegral views through fillCampaignView. It then registers the view with the
 * MtgNativeHandler in data.adObject, if adObject is one. The variants differ only in the view they
 * fill: the dialog variant inflates the caller's layout id, the feed variant inflates a fixed
 * layout, and the other two fill a container the caller passes in. isSameAdEntity and getADInfoVo
 * match the Facebook helper's contract for Campaign entities.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.widget.MTGAdChoice;

public class ADMIntegralUtils {
    /**
     * Every looked-up view except the media view must exist in adView, or the setters throw. The
     * icon is loaded through FineAdManager.loadImage from the campaign's icon URL.
     */
    public static void fillCampaignView(Context context, Campaign data, View adView) {
        ImageView iconView = adView.findViewById(R.id.ad_icon_mintegral);
        TextView adTitle = adView.findViewById(R.id.ad_title_mintegral);
        MTGAdChoice adChoice = adView.findViewById(R.id.ad_choice_mintegral);
        TextView adBody = adView.findViewById(R.id.ad_body_mintegral);
        MTGMediaView mgMediaView = adView.findViewById(R.id.ad_media_mintegral);
        TextView adAction = adView.findViewById(R.id.ad_action_mintegral);

        FineAdManager.loadImage(iconView, data.getIconUrl());
        // 大图组件是MTGMediaView时调用
        if (mgMediaView != null) {
            mgMediaView.setNativeAd(data);//设置MTGMediaView所显示的Nativead
        }


        adTitle.setText(data.getAppName());
        adChoice.setCampaign(data);
        adBody.setText(data.getAppDesc());
        adAction.setText(data.getAdCall());
    }


    public static ViewGroup populateDialogAdView(Context context, FineAdEntity data, int viewId) {
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(viewId, null);
        Campaign campaign = (Campaign) data.oriEntity;
        Object adObject = data.adObject;
        fillCampaignView(context, campaign, adView);
        // Without a handler the view is filled but not registered for clicks.
        if (adObject != null && adObject instanceof MtgNativeHandler) {
            MtgNativeHandler mNativeHandle = (MtgNativeHandler) adObject;
            mNativeHandle.registerView(adView, campaign);
        }
        return adView;
    }

    /**
     * Fills and registers the caller's container in place and returns that same container.
     */
    public static ViewGroup populateSimpleAdView(Context context, ViewGroup adContainer, FineAdEntity data) {
        Campaign campaign = (Campaign) data.oriEntity;
        Object adObject = data.adObject;
        fillCampaignView(context, campaign, adContainer);

        FineAdUtils.print("populateSimpleAdView handler " + adObject);
        if (adObject != null && adObject instanceof MtgNativeHandler) {
            MtgNativeHandler mNativeHandle = (MtgNativeHandler) adObject;
            mNativeHandle.registerView(adContainer, campaign);
        }
        return adContainer;
    }

    /**
     * Same as populateSimpleAdView but returns nothing, so the caller keeps its own reference to
     * adView.
     */
    public static void populateShowVideoAdView(Context context, FineAdEntity data, ViewGroup adView) {
        Campaign campaign = (Campaign) data.oriEntity;
        Object adObject = data.adObject;
        fillCampaignView(context, campaign, adView);
        if (adObject != null && adObject instanceof MtgNativeHandler) {
            MtgNativeHandler mNativeHandle = (MtgNativeHandler) adObject;
            mNativeHandle.registerView(adView, campaign);
        }
    }

    public static ViewGroup populateFeedListAdView(Context context, FineAdEntity data, ViewGroup adContainer) {
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fine_ad_feed_list_mintegral, null);

        Campaign campaign = (Campaign) data.oriEntity;
        Object adObject = data.adObject;
        fillCampaignView(context, campaign, adView);

        if (adObject != null && adObject instanceof MtgNativeHandler) {
            MtgNativeHandler mNativeHandle = (MtgNativeHandler) adObject;
            mNativeHandle.registerView(adView, campaign);
        }

        return adView;
    }

    /**
     * Returns true only when both entities hold a Campaign with equal ids and equal package names.
     * Any other combination returns false.
     */
    public static boolean isSameAdEntity(FineAdEntity data, FineAdEntity newData) {
        Object oriEntity = data.oriEntity;
        if (oriEntity == null) {
            return false;
        }
        if (!(oriEntity instanceof Campaign)) {
            return false;
        }
        Object targetEntity = newData.oriEntity;
        if (targetEntity == null) {
            return false;
        }
        if (!(targetEntity instanceof Campaign)) {
            return false;
        }

        Campaign campaign = (Campaign) data.oriEntity;
        Campaign newCampaign = (Campaign) newData.oriEntity;

        return campaign.getId().equals(newCampaign.getId()) && campaign.getPackageName().equals(newCampaign.getPackageName());
    }



    /**
     * Returns null for a null or non-Campaign oriEntity. An empty eventId throws once oriEntity is
     * non-null.
     */
    public static FineADInfoVo getADInfoVo(boolean fromCache, FineAdEntity data) {
        if (data.oriEntity == null) {
            return null;
        }
        if (TextUtils.isEmpty(data.eventId)) {
            throw new IllegalStateException("You must set eventId before create FineADInfoVo!");
        }

        FineADInfoVo adInfoVo = null;
        Object oriEntity = data.oriEntity;
        if (oriEntity instanceof Campaign) { // MTG Ad
            Campaign ad = (Campaign) data.oriEntity;
            // Unlike the Facebook summary, this one includes the package name, puts the app name
            // where body text goes, and leaves headline and advertiser null.
            adInfoVo = new FineADInfoVo(FineADInfoVo.AD_SOURCE_MTG,
                    data.showType,
                    ad.getId(),
                    ad.getPackageName(),
                    ad.getAppName(),
                    ad.getIconUrl(),
                    ad.getAdCall(),
                    null,
                    null,
                    data.eventId,
                    fromCache);
        }
        return adInfoVo;
    }
}
