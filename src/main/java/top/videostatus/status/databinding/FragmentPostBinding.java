/*
 * Abstract binding for the fragment_post layout, exposing six views as final fields: a floating
 * button, a round progress bar, a vertical pager, two text views and a frame layout. It has no
 * variables. The inflate overloads all end in ViewDataBinding.inflateInternal with this layout id,
 * using DataBindingUtil.getDefaultComponent() when no component is given, and bind wraps an
 * existing view through the data binding mapper, which builds FragmentPostBindingImpl.
 */
package top.videostatus.status.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsatec.fineadsdk.ui.FineFloatButton;

import top.videostatus.core.widget.RoundProgressBar;
import top.videostatus.core.widget.VerticalViewPager;

public abstract class FragmentPostBinding extends ViewDataBinding {
  @NonNull
  public final FineFloatButton cosFloatButton;

  @NonNull
  public final RoundProgressBar currentProgress;

  @NonNull
  public final VerticalViewPager postPager;

  @NonNull
  public final TextView postTip;

  @NonNull
  public final FrameLayout rewardLayout;

  @NonNull
  public final TextView viewResult;

  /**
   * The Impl passes these views from its bindings array in parameter order, not slot order, with
   * _localFieldCount 0.
   */
  public FragmentPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FineFloatButton cosFloatButton, RoundProgressBar currentProgress,
      VerticalViewPager postPager, TextView postTip, FrameLayout rewardLayout,
      TextView viewResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cosFloatButton = cosFloatButton;
    this.currentProgress = currentProgress;
    this.postPager = postPager;
    this.postTip = postTip;
    this.rewardLayout = rewardLayout;
    this.viewResult = viewResult;
  }

  @NonNull
  public static FragmentPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; root may be null when
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPostBinding>inflateInternal(inflater, top.videostatus.status.R.layout.fragment_post, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the caller adds the returned root to a view tree itself.
    return ViewDataBinding.<FragmentPostBinding>inflateInternal(inflater, top.videostatus.status.R.layout.fragment_post, null, false, component);
  }

  public static FragmentPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPostBinding bind(@NonNull View view, @Nullable Object component) {
    // A view whose tag is not this layout's makes the mapper throw IllegalArgumentException.
    return (FragmentPostBinding)bind(component, view, top.videostatus.status.R.layout.fragment_post);
  }
}
