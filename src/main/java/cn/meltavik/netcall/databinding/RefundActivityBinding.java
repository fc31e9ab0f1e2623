/*
 * Holds typed references to the refund screen's back button, title, top view and a FrameLayout
 * container. Static factories inflate the refund_activity layout or bind to a view already
 * inflated from it. No bindable variable is declared, so the class carries view lookups only, and
 * the subclass returned by the factories supplies the binding behaviour.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;

public abstract class RefundActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Parameter order fixes which view lands in which field; ivBack and tvTitle are stored as
   * backButton and titleText.
   */
  protected RefundActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, AppCompatImageView ivBack, View topView, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.backButton = ivBack;
    this.topView = topView;
    this.titleText = tvTitle;
  }

  @NonNull
  public static RefundActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RefundActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RefundActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the new hierarchy without adding it to any
    // container.
    return ViewDataBinding.<RefundActivityBinding>inflateInternal(inflater, R.layout.refund_activity, null, false, component);
  }

  @Deprecated
  @NonNull
  public static RefundActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RefundActivityBinding>inflateInternal(inflater, R.layout.refund_activity, root, attachToRoot, component);
  }

  public static RefundActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RefundActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime chooses the binding class by the refund_activity layout id, and the cast assumes
    // the view was inflated from that layout.
    return (RefundActivityBinding)bind(component, view, R.layout.refund_activity);
  }
}
