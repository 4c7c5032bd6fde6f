/*
 * Holds direct references to the nine views of the layout_ad_bottom_dialog_mi2 layout, plus one
 * bindable CommonAdBean. The views are an ad dialog's title, subtitle, body, icon, media,
 * ad-choice, action button and close views. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that one layout id. The object returned is whatever
 * subclass the binding component creates for the layout. Callers then reach views through the
 * public fields and pass data in through setItem.
 */
package top.videostatus.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.widget.MTGAdChoice;

import top.videostatus.status.R;
import top.videostatus.status.bean.CommonAdBean;

/**
 * The subclass supplies the views already located in the inflated tree, and this type fixes them
 * once as final fields.
 */
public abstract class LayoutAdBottomDialogMi2Binding extends ViewDataBinding {
    @NonNull
    public final Button adActionMintegral;

    @NonNull
    public final TextView adBodyMintegral;

    @NonNull
    public final MTGAdChoice adChoiceMintegral;

    @NonNull
    public final ImageView adDialogClose;

    @NonNull
    public final ImageView adIconMintegral;

    @NonNull
    public final MTGMediaView adMediaMintegral;

    @NonNull
    public final TextView adSubTitle;

    @NonNull
    public final TextView adTitleMintegral;

    @NonNull
    public final TextView dialogTitle;

    /**
     * Written by the subclass's setItem and read back through getItem.
     */
    @Bindable
    public CommonAdBean mItem;

    /**
     * Stores each view exactly once; _localFieldCount is the number of observable slots the base
     * class tracks for change callbacks.
     */
    public LayoutAdBottomDialogMi2Binding(Object _bindingComponent, View _root, int _localFieldCount, Button adActionMintegral,
            TextView adBodyMintegral, MTGAdChoice adChoiceMintegral, ImageView adDialogClose, ImageView adIconMintegral,
            MTGMediaView adMediaMintegral, TextView adSubTitle, TextView adTitleMintegral, TextView dialogTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adActionMintegral = adActionMintegral;
        this.adBodyMintegral = adBodyMintegral;
        this.adChoiceMintegral = adChoiceMintegral;
        this.adDialogClose = adDialogClose;
        this.adIconMintegral = adIconMintegral;
        this.adMediaMintegral = adMediaMintegral;
        this.adSubTitle = adSubTitle;
        this.adTitleMintegral = adTitleMintegral;
        this.dialogTitle = dialogTitle;
    }

    /**
     * The subclass decides whether storing a new item also marks views for rebinding.
     */
    public abstract void setItem(@Nullable CommonAdBean item);

    @Nullable
    public CommonAdBean getItem() {
        // Returns the last item passed to setItem, or null if none was set.
        return mItem;
    }

    @NonNull
    public static LayoutAdBottomDialogMi2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the application-wide default binding component; when attachToRoot is false the root
        // only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutAdBottomDialogMi2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutAdBottomDialogMi2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutAdBottomDialogMi2Binding>inflateInternal(inflater, R.layout.layout_ad_bottom_dialog_mi2, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutAdBottomDialogMi2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated view is detached and gets no parent
        // layout parameters.
        return ViewDataBinding.<LayoutAdBottomDialogMi2Binding>inflateInternal(inflater, R.layout.layout_ad_bottom_dialog_mi2, null, false, component);
    }

    public static LayoutAdBottomDialogMi2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutAdBottomDialogMi2Binding bind(@NonNull View view, @Nullable Object component) {
        // Builds the binding for a view already inflated from layout_ad_bottom_dialog_mi2; the
        // cast relies on the view coming from that layout.
        return (LayoutAdBottomDialogMi2Binding)bind(component, view, R.layout.layout_ad_bottom_dialog_mi2);
    }
}
