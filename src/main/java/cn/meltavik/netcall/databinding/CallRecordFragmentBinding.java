/*
 * Gives typed access to the recycler list and the title of the call_record_fragment layout, and
 * holds the CallRecordViewModel bound to it. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.call_record_fragment and
 * casts the result. Callers thus receive the concrete subclass, which fills recyclerView and
 * tvTitle through the constructor.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.record.CallRecordViewModel;

public abstract class CallRecordFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Null until setViewModel runs in the subclass; getViewModel returns it as stored.
   */
  @Bindable
  protected CallRecordViewModel mViewModel;

  /**
   * _localFieldCount is how many observed LiveData slots the subclass keeps (2 in the subclass
   * here). The views are stored unchanged.
   */
  protected CallRecordFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable CallRecordViewModel viewModel);

  @Nullable
  public CallRecordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CallRecordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component from DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CallRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // With attachToRoot false, root only supplies layout params; with true, the tree is also added
    // to root.
    return (CallRecordFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.call_record_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static CallRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (CallRecordFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.call_record_fragment, null, false, bindingComponent);
  }

  public static CallRecordFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallRecordFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps a view tree of call_record_fragment that already exists instead of inflating a new
    // one.
    return (CallRecordFragmentBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.call_record_fragment);
  }
}
