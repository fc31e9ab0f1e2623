/*
 * Declares the typed handle to the conversation_fragment layout: six public view references (title
 * bar, add icon, two titles, and the contact and record lists) plus a bindable
 * ConversationViewModel slot whose setter a subclass implements. The static inflate and bind
 * helpers call into ViewDataBinding with this layout's id. The overloads without a component pass
 * DataBindingUtil's default component.
 */
package cn.meltavik.netcall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.conversation.ConversationViewModel;

/**
 * Abstract: the concrete subclass holds the dirty-flag state and decides how the two RecyclerViews
 * are filled from the view model.
 */
public abstract class ConversationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final RecyclerView recyclerViewContact;

  @NonNull
  public final RecyclerView recyclerViewRecord;

  @NonNull
  public final AppCompatTextView tvRecordTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @Bindable
  protected ConversationViewModel viewModel;

  /**
   * The subclass passes each view from its binding slot array. Because the fields are final, the
   * set of views is fixed for the life of the binding.
   */
  protected ConversationFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivAdd, ConstraintLayout layoutTitle, RecyclerView recyclerViewContact,
      RecyclerView recyclerViewRecord, AppCompatTextView tvRecordTitle, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.layoutTitle = layoutTitle;
    this.recyclerViewContact = recyclerViewContact;
    this.recyclerViewRecord = recyclerViewRecord;
    this.tvRecordTitle = tvRecordTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable ConversationViewModel viewModel);

  /**
   * Returns the last model given to setViewModel, or null if none was given.
   */
  @Nullable
  public ConversationViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ConversationFragmentBinding>inflateInternal(inflater, R.layout.conversation_fragment, null, false, component);
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned root view itself.
    return ViewDataBinding.<ConversationFragmentBinding>inflateInternal(inflater, R.layout.conversation_fragment, root, attachToRoot, component);
  }

  public static ConversationFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view is expected to be the root of a
    // conversation_fragment layout.
    return (ConversationFragmentBinding)bind(component, view, R.layout.conversation_fragment);
  }
}
