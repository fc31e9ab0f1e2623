/*
 * Declares the dialer screen binding for R.layout.dial_fragment. The display and hint texts, a
 * backspace button, a center guideline and image buttons for digits zero, one, two, three, five
 * and eight are exposed as final fields, and the bound DialViewModel is kept in mViewModel. A
 * subclass implements setViewModel and performs the view updates; the constructor only stores the
 * views it is handed. The inflate overloads end in inflateInternal, and bind wraps a view already
 * inflated from the same layout.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.dial.DialViewModel;

public abstract class DialFragmentBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView backspaceButton;

  @NonNull
  public final Guideline centerGuide;

  @NonNull
  public final AppCompatImageView eightButton;

  @NonNull
  public final AppCompatImageView oneButton;

  @NonNull
  public final AppCompatImageView zeroButton;

  @NonNull
  public final AppCompatTextView displayText;

  @NonNull
  public final AppCompatTextView hintText;

  @NonNull
  public final AppCompatImageView twoButton;

  @NonNull
  public final AppCompatImageView fiveButton;

  @NonNull
  public final AppCompatImageView threeButton;

  /**
   * Null until setViewModel runs; getViewModel returns it as stored.
   */
  @Bindable
  protected DialViewModel mViewModel;

  /**
   * Parameters are matched to fields by name, not by field declaration order, so a subclass must
   * pass views in this parameter order.
   */
  protected DialFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView displayText, AppCompatTextView hintText,
      AppCompatImageView backspaceButton, Guideline centerGuide, AppCompatImageView zeroButton,
      AppCompatImageView oneButton, AppCompatImageView twoButton,
      AppCompatImageView threeButton, AppCompatImageView fiveButton,
      AppCompatImageView eightButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.displayText = displayText;
    this.hintText = hintText;
    this.backspaceButton = backspaceButton;
    // centerGuide is a Guideline, a layout helper with no visible content of its own.
    this.centerGuide = centerGuide;
    this.zeroButton = zeroButton;
    this.oneButton = oneButton;
    this.twoButton = twoButton;
    this.threeButton = threeButton;
    this.fiveButton = fiveButton;
    this.eightButton = eightButton;
  }

  public abstract void setViewModel(@Nullable DialViewModel viewModel);

  @Nullable
  public DialViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToRoot false, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads take an explicit component; the others pass
    // DataBindingUtil.getDefaultComponent().
    return ViewDataBinding.<DialFragmentBinding>inflateInternal(inflater, R.layout.dial_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialFragmentBinding>inflateInternal(inflater, R.layout.dial_fragment, null, false, component);
  }

  public static DialFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for views inflated from dial_fragment.
    return (DialFragmentBinding)ViewDataBinding.bind(component, view, R.layout.dial_fragment);
  }
}
