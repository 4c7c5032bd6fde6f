/*
 * Exposes the six views of layout_post_item plus a bindable StatusInfo. The views are the post
 * container, a swipe card, a status image, a video player and two native ad card layouts. Every
 * static inflate and bind overload resolves to that same layout id through ViewDataBinding. The
 * subclass decides which item fields reach which views; callers reach any view directly through
 * the public fields.
 */
package top.videostatus.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import top.videostatus.core.widget.VidSaverNativeAdCardLayout;
import top.videostatus.core.widget.VidSaverNativeBannerAdCardLayout;
import top.videostatus.status.R;
import top.videostatus.status.bean.StatusInfo;

public abstract class LayoutPostItemBinding extends ViewDataBinding {
    @NonNull
    public final VidSaverNativeAdCardLayout contentAdNative;

    @NonNull
    public final VidSaverNativeBannerAdCardLayout contentAdNativeBanner;

    /**
     * The layout's root; the subclass passes it to BindingUtil.setPostId with the item's content
     * id.
     */
    @NonNull
    public final ConstraintLayout post;

    @NonNull
    public final CardView postSwipeCard;

    @NonNull
    public final ImageView statusImage;

    /**
     * The subclass makes this visible only for items whose media type is 2.
     */
    @NonNull
    public final JCVideoPlayerStandard videoPlayer;

    /**
     * Written by the subclass's setItem and read by its binding pass and by getItem.
     */
    @Bindable
    public StatusInfo mItem;

    /**
     * Stores views already found by the subclass; _localFieldCount sizes the base class's table of
     * observed fields.
     */
    public LayoutPostItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            VidSaverNativeAdCardLayout contentAdNative, VidSaverNativeBannerAdCardLayout contentAdNativeBanner,
            ConstraintLayout post, CardView postSwipeCard, ImageView statusImage, JCVideoPlayerStandard videoPlayer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentAdNative = contentAdNative;
        this.contentAdNativeBanner = contentAdNativeBanner;
        this.post = post;
        this.postSwipeCard = postSwipeCard;
        this.statusImage = statusImage;
        this.videoPlayer = videoPlayer;
    }

    /**
     * The subclass registers the item for change callbacks and marks views for rebinding.
     */
    public abstract void setItem(@Nullable StatusInfo item);

    @Nullable
    public StatusInfo getItem() {
        return mItem;
    }

    @NonNull
    public static LayoutPostItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutPostItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutPostItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Every inflation path funnels here with the layout id, so the component for that layout
        // picks the class of the returned binding.
        return ViewDataBinding.<LayoutPostItemBinding>inflateInternal(inflater, R.layout.layout_post_item, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutPostItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching.
        return ViewDataBinding.<LayoutPostItemBinding>inflateInternal(inflater, R.layout.layout_post_item, null, false, component);
    }

    public static LayoutPostItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutPostItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds the binding for a view inflated from layout_post_item; the cast relies on that
        // layout.
        return (LayoutPostItemBinding)bind(component, view, R.layout.layout_post_item);
    }
}
