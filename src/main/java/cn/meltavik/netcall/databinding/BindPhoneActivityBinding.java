/*
 * Declares the typed handle to the bind_phone_activity layout: four public view references for the
 * code field, phone field, back icon and bind button, plus a bindable BindPhoneViewModel slot
 * whose setter a subclass supplies. The static inflate and bind helpers go through ViewDataBinding
 * with this layout's id, so callers get a concrete binding without naming the subclass. The
 * overloads without a component forward to the component overloads, passing DataBindingUtil's
 * default component.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.login.BindPhoneViewModel;

/**
 * Abstract so that a concrete subclass can own the dirty-flag bookkeeping and the setViewModel
 * logic.
 */
public abstract class BindPhoneActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etCode;

  @NonNull
  public final AppCompatEditText etPhone;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView tvBind;

  @Bindable
  protected BindPhoneViewModel viewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass will register.
   * The view arguments are stored in final fields and are never reassigned.
   */
  protected BindPhoneActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText etCode, AppCompatEditText etPhone, AppCompatImageView ivBack,
      AppCompatTextView tvBind) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivBack = ivBack;
    this.tvBind = tvBind;
  }

  public abstract void setViewModel(@Nullable BindPhoneViewModel viewModel);

  /**
   * Returns whatever the subclass's setViewModel last stored, or null if none has been set.
   */
  @Nullable
  public BindPhoneViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static BindPhoneActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BindPhoneActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached tree, so the caller must add the
    // root view itself.
    return ViewDataBinding.<BindPhoneActivityBinding>inflateInternal(inflater, R.layout.bind_phone_activity, null, false, component);
  }

  @NonNull
  public static BindPhoneActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BindPhoneActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BindPhoneActivityBinding>inflateInternal(inflater, R.layout.bind_phone_activity, root, attachToRoot, component);
  }

  /**
   * Wraps an already-inflated view instead of inflating one, so the view is expected to be the
   * root of a bind_phone_activity layout.
   */
  public static BindPhoneActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BindPhoneActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (BindPhoneActivityBinding)bind(component, view, R.layout.bind_phone_activity);
  }
}
