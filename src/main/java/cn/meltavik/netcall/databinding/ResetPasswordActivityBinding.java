/*
 * Holds typed references to the reset password screen's code, password and phone inputs and its
 * back button, plus a bindable ResetPasswordViewModel. Instances come from the static factories,
 * which inflate reset_password_activity or attach to a view inflated from it. The concrete
 * subclass chosen by the runtime implements setViewModel and applies the model to the views, while
 * getViewModel returns whatever model was last stored.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.login.ResetPasswordViewModel;

public abstract class ResetPasswordActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText codeInput;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final AppCompatEditText phoneInput;

  @NonNull
  public final AppCompatImageView backButton;

  /**
   * Remains null until setViewModel stores a model, so getViewModel may return null.
   */
  @Bindable
  protected ResetPasswordViewModel viewModel;

  /**
   * Parameter order decides the mapping: etCode, etPassword, etPhone and ivBack become codeInput,
   * passwordInput, phoneInput and backButton.
   */
  protected ResetPasswordActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText etCode, AppCompatEditText etPassword, AppCompatEditText etPhone,
      AppCompatImageView ivBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeInput = etCode;
    this.passwordInput = etPassword;
    this.phoneInput = etPhone;
    this.backButton = ivBack;
  }

  /**
   * Abstract, so the subclass decides how the model is stored and applied to the views.
   */
  public abstract void setViewModel(@Nullable ResetPasswordViewModel viewModel);

  @Nullable
  public ResetPasswordViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root is not attached to any parent and is ready for setContentView or manual
    // adding.
    return ViewDataBinding.<ResetPasswordActivityBinding>inflateInternal(inflater, R.layout.reset_password_activity, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ResetPasswordActivityBinding>inflateInternal(inflater, R.layout.reset_password_activity, root, attachToRoot, component);
  }

  public static ResetPasswordActivityBinding bind(@NonNull View view) {
    // Uses the default component, the same one the non-deprecated inflate overloads pass.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ResetPasswordActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (ResetPasswordActivityBinding)bind(component, view, R.layout.reset_password_activity);
  }
}
