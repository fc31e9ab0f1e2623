/*
 * Declares the contact row binding. It exposes the row's background image, head image and round
 * dial text as fields and holds the Contact to display, while a subclass supplies setContact and
 * the actual view updates. Every inflate overload ends in inflateInternal with
 * R.layout.contact_item, and bind attaches to a row view that is already inflated.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;

import com.github.widget.textview.RoundTextView;

import galbedex.lib.entity.Contact;

public abstract class ContactItemBinding extends ViewDataBinding {

  @NonNull
  public final RoundTextView dialText;

  @NonNull
  public final AppCompatImageView background;

  @NonNull
  public final AppCompatImageView headImage;

  /**
   * Read by the subclass when it binds; getContact returns it as last set, possibly null.
   */
  @Bindable
  protected Contact mContact;

  /**
   * _localFieldCount goes to the base class as the number of observable fields the subclass
   * tracks.
   */
  protected ContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView background, AppCompatImageView headImage, RoundTextView dialText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialText = dialText;
    this.background = background;
    this.headImage = headImage;
  }

  public abstract void setContact(@Nullable Contact contact);

  @Nullable
  public Contact getContact() {
    return mContact;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToRoot false, so the row is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null parent only supplies layout parameters.
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.contact_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.contact_item, null, false, component);
  }

  public static ContactItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for views inflated from contact_item.
    return (ContactItemBinding)ViewDataBinding.bind(component, view, R.layout.contact_item);
  }
}
