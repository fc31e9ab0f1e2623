/*
 * Abstract base for the main screen's binding: it holds the content frame, the bottom bar layout,
 * its four icons and the MainViewModel variable. Its static inflate and bind overloads create or
 * attach a binding for the main_activity layout. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated ones that take it.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.main.MainViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final AppCompatImageView homeIcon;

  @NonNull
  public final AppCompatImageView messageIcon;

  @NonNull
  public final AppCompatImageView mineIcon;

  @NonNull
  public final AppCompatImageView settingsIcon;

  /**
   * Named viewModel, without the m prefix used by the other bindings; getViewModel returns it, and
   * a subclass implementing setViewModel must write this field.
   */
  @Bindable
  protected MainViewModel viewModel;

  /**
   * The six views arrive already located from the layout; _localFieldCount sizes the observable
   * slots the subclass uses.
   */
  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFrame, ConstraintLayout layoutBottom, AppCompatImageView homeIcon,
      AppCompatImageView messageIcon, AppCompatImageView mineIcon,
      AppCompatImageView settingsIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
    this.layoutBottom = layoutBottom;
    this.homeIcon = homeIcon;
    this.messageIcon = messageIcon;
    this.mineIcon = mineIcon;
    this.settingsIcon = settingsIcon;
  }

  /**
   * Abstract, so the subclass can mark dirty state and request a rebind when the model is stored.
   */
  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching it, so the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (MainActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.main_activity, null, false, component);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true, the root is added to parent during inflation.
    return (MainActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.main_activity, parent, attachToParent, component);
  }

  public static MainActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view was not inflated from main_activity.
    return (MainActivityBinding)bind(component, view, R.layout.main_activity);
  }
}
