/*
 * Gives typed access to the views of the call_activity layout and holds the CallViewModel that
 * drives them. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.call_activity, then casts the result to this type. The caller
 * therefore gets a concrete subclass whose constructor supplies the five view references. The view
 * model is kept in mViewModel, and the subclass defines what setViewModel does beyond storing it.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.call.CallViewModel;

public abstract class CallActivityBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final AppCompatImageView ivHangUp;

  @NonNull
  public final AppCompatImageView ivHead;

  @NonNull
  public final AppCompatTextView tvPhone;

  @NonNull
  public final AppCompatTextView tvState;

  /**
   * Written through setViewModel in the subclass. Null is allowed, and getViewModel then returns
   * null.
   */
  @Bindable
  protected CallViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed data slots the subclass tracks. The views come from
   * the subclass after it has mapped the inflated tree, and they are stored unchanged.
   */
  protected CallActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, AppCompatImageView ivHangUp, AppCompatImageView ivHead,
      AppCompatTextView tvPhone, AppCompatTextView tvState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.ivHangUp = ivHangUp;
    this.ivHead = ivHead;
    this.tvPhone = tvPhone;
    this.tvState = tvState;
  }

  public abstract void setViewModel(@Nullable CallViewModel viewModel);

  @Nullable
  public CallViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated overload with the default component from DataBindingUtil,
    // inflating with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params. The cast holds because the layout id selects this binding's subclass.
    return (CallActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.call_activity, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    return (CallActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.call_activity, null, false, bindingComponent);
  }

  public static CallActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps a view tree of call_activity that is already inflated instead of inflating a new one.
    return (CallActivityBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.call_activity);
  }
}
