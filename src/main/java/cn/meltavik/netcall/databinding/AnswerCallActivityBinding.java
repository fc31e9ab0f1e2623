/*
 * Shows an incoming call from an AnswerCallViewModel: the phone LiveData fills tvPhone and the
 * duration LiveData fills tvState. A change arrives through onFieldChange as a dirty bit, and
 * setViewModel and invalidateAll add bit 0x4. executeBindings then takes the bits and refreshes
 * only the matching text. The answer and hang-up images are exposed as public fields, and the
 * binding itself attaches no listeners.
 */
package cn.meltavik.netcall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.call.AnswerCallViewModel;

/**
 * Binding for the incoming-call layout: the caller and the call duration follow the view model;
 * the answer and hang-up buttons are found by id.
 */
public class AnswerCallActivityBinding extends ViewDataBinding {
  /**
   * The two images have no binding tag, so their ids map them to slots 3 and 4, after the root and
   * the two tagged texts.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.ivHangUp, 3);
    sViewsWithIds.put(R.id.ivAnswer, 4);
  }

  @NonNull
  public final AppCompatImageView ivHangUp;

  @NonNull
  public final AppCompatImageView ivAnswer;

  @NonNull
  private final AppCompatTextView tvPhone;

  @NonNull
  private final AppCompatTextView tvState;

  @Nullable
  private AnswerCallViewModel mViewModel;

  /**
   * Bits are 0x1 phone, 0x2 duration and 0x4 view model. Both masks include 0x4, so that bit also
   * serves as the full-rebind bit.
   */
  private long mDirtyFlags = -1L;

  public AnswerCallActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private AnswerCallActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 observed LiveData: 0 phone, 1 duration.
    super(bindingComponent, root, 2);
    ((View) bindings[0]).setTag(null);
    this.tvPhone = (AppCompatTextView) bindings[1];
    this.tvPhone.setTag(null);
    this.tvState = (AppCompatTextView) bindings[2];
    this.tvState.setTag(null);
    this.ivHangUp = (AppCompatImageView) bindings[3];
    this.ivAnswer = (AppCompatImageView) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  public void setViewModel(@Nullable AnswerCallViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Nullable
  public AnswerCallViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Sets only 0x4, the same bit a model change sets, which refreshes both texts and registers both
   * LiveData again.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (6 == variableId) {
      setViewModel((AnswerCallViewModel) variable);
      return true;
    }
    return false;
  }

  /**
   * The local id is the registration slot (0 phone, 1 duration) and becomes the dirty bit. For
   * example, a duration change sets 1 << 1 = 0x2, which only the 0x6 mask picks up.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (fieldId != cn.meltavik.netcall.BR._all || localFieldId > 1) return false;
    synchronized (this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AnswerCallViewModel viewModel = mViewModel;
    // Mask 0x5 is phone 0x1 plus view model 0x4.
    if ((dirtyFlags & 0x5L) != 0) {
      LiveData<String> phone = viewModel != null ? viewModel.getPhone() : null;
      updateLiveDataRegistration(0, phone);
      TextViewBindingAdapter.setText(tvPhone, phone != null ? phone.getValue() : null);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      LiveData<String> duration = viewModel != null ? viewModel.getDuration() : null;
      updateLiveDataRegistration(1, duration);
      String text = duration != null ? duration.getValue() : null;
      // A null duration leaves tvState showing its previous text. tvPhone, by contrast, is cleared
      // when its value is null.
      if (text != null) TextViewBindingAdapter.setText(tvState, text);
    }
  }
}
