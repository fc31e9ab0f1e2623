/*
 * Abstract base for the login screen's binding: it holds the two input fields, the message text
 * view and the LoginViewModel variable, and its static inflate and bind overloads create or attach
 * a binding for the login_activity layout. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated ones that take it.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.login.LoginViewModel;

public abstract class LoginActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText codeEditText;

  @NonNull
  public final AppCompatEditText phoneEditText;

  @NonNull
  public final AppCompatTextView messageTextView;

  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass uses; the views
   * arrive already located from the layout.
   */
  protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText codeEditText, AppCompatEditText phoneEditText,
      AppCompatTextView messageTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeEditText = codeEditText;
    this.phoneEditText = phoneEditText;
    this.messageTextView = messageTextView;
  }

  /**
   * Left abstract so the subclass can mark its dirty state and request a rebind along with storing
   * the value.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned binding's root is not yet in any view hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (LoginActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_activity, null, false, component);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (LoginActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_activity, parent, attachToParent, component);
  }

  /**
   * Works on a view already inflated from login_activity; the cast fails if the view came from
   * another layout.
   */
  public static LoginActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoginActivityBinding)bind(component, view, R.layout.login_activity);
  }
}
