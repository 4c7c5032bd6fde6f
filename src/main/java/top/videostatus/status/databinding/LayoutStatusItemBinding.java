/*
 * Abstract binding for one status list item. It holds the three ImageViews the layout exposes and
 * the item and tag variables; subclasses decide how setting those variables updates the views. The
 * static inflate and bind methods go through ViewDataBinding and use DataBindingUtil's default
 * component when none is given. The variants that take a component are deprecated.
 */
package top.videostatus.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import top.videostatus.status.R;
import top.videostatus.status.bean.StatusInfo;

/**
 * Binding for layout_status_item: a status preview with two action icons (save or delete, share).
 */
public abstract class LayoutStatusItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView statusAction1;

    @NonNull
    public final ImageView statusAction2;

    @NonNull
    public final ImageView statusPreview;

    /**
     * In the shown subclass, setItem writes this field and schedules a rebind; assigning the field
     * directly changes no view.
     */
    @Bindable
    public StatusInfo mItem;

    @Bindable
    public Integer mTag;

    /**
     * _localFieldCount is the number of observable fields the base class tracks for this binding;
     * the subclass passes 1, for the item.
     */
    public LayoutStatusItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView statusAction1, ImageView statusAction2, ImageView statusPreview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statusAction1 = statusAction1;
        this.statusAction2 = statusAction2;
        this.statusPreview = statusPreview;
    }

    public abstract void setItem(@Nullable StatusInfo item);

    @Nullable
    public StatusInfo getItem() {
        return mItem;
    }

    public abstract void setTag(@Nullable Integer tag);

    @Nullable
    public Integer getTag() {
        return mTag;
    }

    @NonNull
    public static LayoutStatusItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // attachToRoot works as for a plain inflater: when true, the item view is added to root at
        // once.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root element's layout params are not resolved against
        // any container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutStatusItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates layout_status_item and returns its binding, typed as this
        // class.
        return ViewDataBinding.<LayoutStatusItemBinding>inflateInternal(inflater, R.layout.layout_status_item, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutStatusItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutStatusItemBinding>inflateInternal(inflater, R.layout.layout_status_item, null, false, component);
    }

    /**
     * Binds a view that already exists instead of inflating a new one.
     */
    public static LayoutStatusItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutStatusItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutStatusItemBinding)bind(component, view, R.layout.layout_status_item);
    }
}
