/*
 * Abstract binding for the activity_show_media layout that exposes its pager and two image views
 * as final fields. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout
 * id, and those without a component argument pass DataBindingUtil.getDefaultComponent(). bind
 * instead wraps an already inflated view through the data binding mapper, which checks the root
 * tag and builds ActivityShowMediaBindingImpl.
 */
package top.videostatus.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ActivityShowMediaBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager mediaPager;

  @NonNull
  public final ImageView saveToLocal;

  @NonNull
  public final ImageView shareByWhatsapp;

  /**
   * Called from the Impl with views taken out of its mapped bindings array; _localFieldCount is
   * the number of observed fields, 0 for this layout.
   */
  public ActivityShowMediaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager mediaPager, ImageView saveToLocal, ImageView shareByWhatsapp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mediaPager = mediaPager;
    this.saveToLocal = saveToLocal;
    this.shareByWhatsapp = shareByWhatsapp;
  }

  @NonNull
  public static ActivityShowMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShowMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShowMediaBinding>inflateInternal(inflater, top.videostatus.status.R.layout.activity_show_media, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityShowMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root to a view
    // tree itself.
    return ViewDataBinding.<ActivityShowMediaBinding>inflateInternal(inflater, top.videostatus.status.R.layout.activity_show_media, null, false, component);
  }

  public static ActivityShowMediaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShowMediaBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper throws if the view's tag is not this layout's, so a wrong view fails here rather
    // than at the cast.
    return (ActivityShowMediaBinding)bind(component, view, top.videostatus.status.R.layout.activity_show_media);
  }
}
