/*
 * Gives typed access to the add button, recycler list, title and empty-hint text of the
 * contact_fragment layout, and holds the ContactViewModel bound to it. Every static inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.contact_fragment and casts the result to this type. A concrete subclass supplies the
 * four views through the constructor and defines what setViewModel does beyond storing into
 * mViewModel.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.contact.ContactViewModel;

public abstract class ContactFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvEmpty;

  /**
   * Returned as stored by getViewModel; it is null until a view model is set.
   */
  @Bindable
  protected ContactViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed data slots the subclass keeps. The four views are
   * stored unchanged.
   */
  protected ContactFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivAdd, RecyclerView recyclerView, AppCompatTextView tvTitle,
      AppCompatTextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
    this.tvEmpty = tvEmpty;
  }

  public abstract void setViewModel(@Nullable ContactViewModel viewModel);

  @Nullable
  public ContactViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component from DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // With attachToRoot false, root only supplies layout params; with true, the tree is also added
    // to it.
    return (ContactFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.contact_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ContactFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.contact_fragment, null, false, bindingComponent);
  }

  public static ContactFragmentBinding bind(@NonNull View view) {
    // Uses the default component to wrap a contact_fragment view tree that already exists.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ContactFragmentBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.contact_fragment);
  }
}
