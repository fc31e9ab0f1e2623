/*
 * Holds typed references to the privacy settings screen's views and a bindable view model. It also
 * offers static factories that either inflate the privacy_settings_activity layout or attach to a
 * view already inflated from it. Every factory ends in inflateInternal or the base bind lookup
 * with the same layout id, so the object returned is whichever concrete subclass the data binding
 * runtime pairs with that layout. Callers get instances this way rather than through the protected
 * constructor, then supply a model through setViewModel.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.settings.PrivacySettingsViewModel;

public abstract class PrivacySettingsActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView personalAdsIcon;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView adTipText;

  @NonNull
  public final AppCompatTextView perMgrTipText;

  @NonNull
  public final AppCompatTextView personalAdsText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Read by getViewModel and written by the subclass's setViewModel, which also schedules the
   * rebind that pushes the model's values onto the views.
   */
  @Bindable
  protected PrivacySettingsViewModel viewModel;

  /**
   * The subclass locates the views and passes them in. Parameter order, not names, decides which
   * field gets which view: ivBack becomes backButton and tvAdTip becomes adTipText.
   */
  protected PrivacySettingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, AppCompatImageView ivBack, AppCompatImageView ivPersonalAds,
      View topView, AppCompatTextView tvAdTip, AppCompatTextView tvPerMgrTip,
      AppCompatTextView tvPersonalAds, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.backButton = ivBack;
    this.personalAdsIcon = ivPersonalAds;
    this.topView = topView;
    this.adTipText = tvAdTip;
    this.perMgrTipText = tvPerMgrTip;
    this.personalAdsText = tvPersonalAds;
    this.titleText = tvTitle;
  }

  public abstract void setViewModel(@Nullable PrivacySettingsViewModel viewModel);

  @Nullable
  public PrivacySettingsViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static PrivacySettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PrivacySettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrivacySettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated hierarchy without adding it to
    // any container.
    return ViewDataBinding.<PrivacySettingsActivityBinding>inflateInternal(inflater, R.layout.privacy_settings_activity, null, false, component);
  }

  @Deprecated
  @NonNull
  public static PrivacySettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PrivacySettingsActivityBinding>inflateInternal(inflater, R.layout.privacy_settings_activity, root, attachToRoot, component);
  }

  public static PrivacySettingsActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivacySettingsActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The runtime picks the binding class by the privacy_settings_activity layout id, and the cast
    // assumes the view was inflated from that layout.
    return (PrivacySettingsActivityBinding)bind(component, view, R.layout.privacy_settings_activity);
  }
}
