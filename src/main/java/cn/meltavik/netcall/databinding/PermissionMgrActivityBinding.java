/*
 * Holds typed references to five views of the permission_mgr_activity layout and offers static
 * factories that either inflate that layout or bind an already inflated view. The overloads
 * without a component pass DataBindingUtil's default component to the deprecated overloads. Those
 * overloads call the ViewDataBinding helpers with this layout id and cast the returned binding to
 * this type, so the concrete instance comes from the data binding library, not from this class.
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

public abstract class PermissionMgrActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView tvTip;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Runs the base constructor first, then stores the five views; the fields are final, so they
   * keep these views for the life of the binding.
   */
  protected PermissionMgrActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, AppCompatImageView ivBack, View topView, AppCompatTextView tvTip,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.ivBack = ivBack;
    this.topView = topView;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  public static PermissionMgrActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PermissionMgrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionMgrActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from permission_mgr_activity, because the cast assumes the
    // binding made for that layout id.
    return (PermissionMgrActivityBinding)bind(component, view, R.layout.permission_mgr_activity);
  }

  @Deprecated
  @NonNull
  public static PermissionMgrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot act as in LayoutInflater.inflate: when attachToRoot is true the new
    // hierarchy is added to root.
    return (PermissionMgrActivityBinding)inflateInternal(inflater, R.layout.permission_mgr_activity, root, attachToRoot, component);
  }

  @NonNull
  public static PermissionMgrActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionMgrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view is returned unattached and has no parent
    // to resolve its layout params against.
    return (PermissionMgrActivityBinding)inflateInternal(inflater, R.layout.permission_mgr_activity, null, false, component);
  }
}
