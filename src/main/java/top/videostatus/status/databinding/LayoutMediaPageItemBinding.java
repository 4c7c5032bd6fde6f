/*
 * Exposes the two views of layout_media_page_item and a bindable StatusInfo. The views are a
 * zoomable PhotoView and a proxy for a ViewStub. Every static inflate or bind overload resolves to
 * that same layout id through ViewDataBinding. The subclass decides how the item reaches the
 * views.
 */
package top.videostatus.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.github.chrisbanes.photoview.PhotoView;

import top.videostatus.status.R;
import top.videostatus.status.bean.StatusInfo;

public abstract class LayoutMediaPageItemBinding extends ViewDataBinding {
    @NonNull
    public final PhotoView viewPhoto;

    /**
     * The proxy stands in for a ViewStub, which is replaced when inflated; it keeps the inflated
     * view and its binding reachable after the stub leaves the tree.
     */
    @NonNull
    public final ViewStubProxy viewStubVideo;

    /**
     * Set only through the subclass's setItem; read back by getItem and by the binding pass.
     */
    @Bindable
    public StatusInfo mItem;

    public LayoutMediaPageItemBinding(Object _bindingComponent, View _root, int _localFieldCount, PhotoView viewPhoto,
            ViewStubProxy viewStubVideo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPhoto = viewPhoto;
        this.viewStubVideo = viewStubVideo;
    }

    /**
     * The subclass registers the item for change callbacks and schedules a rebind.
     */
    public abstract void setItem(@Nullable StatusInfo item);

    @Nullable
    public StatusInfo getItem() {
        return mItem;
    }

    @NonNull
    public static LayoutMediaPageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutMediaPageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutMediaPageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutMediaPageItemBinding>inflateInternal(inflater, R.layout.layout_media_page_item, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutMediaPageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching.
        return ViewDataBinding.<LayoutMediaPageItemBinding>inflateInternal(inflater, R.layout.layout_media_page_item, null, false, component);
    }

    public static LayoutMediaPageItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutMediaPageItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from layout_media_page_item.
        return (LayoutMediaPageItemBinding)bind(component, view, R.layout.layout_media_page_item);
    }
}
