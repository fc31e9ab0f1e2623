/*
 * Typed view handles for the web_view_activity layout, plus static factories that inflate or bind
 * it. Every inflate variant ends in ViewDataBinding.inflateInternal and every bind variant in
 * bind, both with R.layout.web_view_activity. Variants without a component argument pass
 * DataBindingUtil.getDefaultComponent(). A concrete subclass fills the four final view fields
 * through the protected constructor, so callers get views that are already looked up and never
 * change for the life of the binding.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;

public abstract class WebViewActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final WebView webView;

  /**
   * The fields are final, so this is the only place they are set; the subclass must pass the views
   * in the order of the parameters.
   */
  protected WebViewActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivBack, View topView, AppCompatTextView tvTitle, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.topView = topView;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @NonNull
  public static WebViewActivityBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WebViewActivityBinding inflateViewWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflateViewWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WebViewActivityBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.<WebViewActivityBinding>inflateInternal(inflater, R.layout.web_view_activity, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static WebViewActivityBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the inflated root is returned detached, and the caller
    // is left to add it to a hierarchy.
    return ViewDataBinding.<WebViewActivityBinding>inflateInternal(inflater, R.layout.web_view_activity, null, false, component);
  }

  public static WebViewActivityBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebViewActivityBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from web_view_activity, since bind looks
    // the binding up by that layout id.
    return (WebViewActivityBinding)bind(component, view, R.layout.web_view_activity);
  }
}
