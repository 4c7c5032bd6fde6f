/*
 * Abstract binding for the fragment_local_status layout, exposing five views as final fields and
 * one bindable Integer variable, tag. The value lives in mTag, is written through the abstract
 * setTag that the Impl implements, and is read back by getTag. The inflate overloads all end in
 * ViewDataBinding.inflateInternal with this layout id, defaulting the component to
 * DataBindingUtil.getDefaultComponent(); bind wraps an already inflated view through the data
 * binding mapper.
 */
package top.videostatus.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentLocalStatusBinding extends ViewDataBinding {
  /**
   * Null until setTag runs; getTag returns it as stored.
   */
  @Bindable
  public Integer mTag;

  @NonNull
  public final TextView actionOpenWhatsapp;

  @NonNull
  public final Group noStatusGroup;

  @NonNull
  public final TextView statusInfoAlert;

  @NonNull
  public final RecyclerView statusRecycler;

  @NonNull
  public final TextView statusTitleInfo;

  /**
   * Views arrive from the Impl's bindings array in alphabetical field order, not in slot order.
   */
  public FragmentLocalStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionOpenWhatsapp, Group noStatusGroup, TextView statusInfoAlert,
      RecyclerView statusRecycler, TextView statusTitleInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionOpenWhatsapp = actionOpenWhatsapp;
    this.noStatusGroup = noStatusGroup;
    this.statusInfoAlert = statusInfoAlert;
    this.statusRecycler = statusRecycler;
    this.statusTitleInfo = statusTitleInfo;
  }

  /**
   * Implemented in the Impl, which also routes setVariable with BR.tag here.
   */
  public abstract void setTag(@Nullable Integer tag);

  @Nullable
  public Integer getTag() {
    return mTag;
  }

  @NonNull
  public static FragmentLocalStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLocalStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocalStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocalStatusBinding>inflateInternal(inflater, top.videostatus.status.R.layout.fragment_local_status, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentLocalStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocalStatusBinding>inflateInternal(inflater, top.videostatus.status.R.layout.fragment_local_status, null, false, component);
  }

  public static FragmentLocalStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocalStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view from another layout the mapper throws IllegalArgumentException on the tag
    // mismatch.
    return (FragmentLocalStatusBinding)bind(component, view, top.videostatus.status.R.layout.fragment_local_status);
  }
}
