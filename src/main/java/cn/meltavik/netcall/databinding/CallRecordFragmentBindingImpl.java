/*
 * Binds the call record screen to a CallRecordViewModel. A progress bar follows the loading flag,
 * and an empty hint shows when the record list is empty and nothing is loading. The list itself is
 * passed to CallRecordFragment.updateAdapter. Two LiveData slots (loading and records), plus a
 * view model bit and a full-refresh bit, make up mDirtyFlags. onFieldChange, setViewModel and
 * invalidateAll set these bits under the lock and request a rebind, and executeBindings consumes
 * them in one pass.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.BR;
import cn.meltavik.netcall.R;

public class CallRecordFragmentBindingImpl extends CallRecordFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // tvTitle has an id but no expression, so it goes to slot 4; slots 0 to 3 are found through
    // binding tags.
    sViewsWithIds.put(R.id.tvTitle, 4);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * Slot 1, visible only while loading is true.
   */
  @NonNull
  private final ProgressBar mboundView1;

  /**
   * Slot 3, the empty hint, shown or hidden by executeBindings.
   */
  @NonNull
  private final AppCompatTextView mboundView3;

  /**
   * Bits: 0x1 is the loading slot, 0x2 the records slot, 0x4 the view model and 0x8 a full
   * refresh. The field starts at -1, so everything counts as pending until the constructor sets
   * 0x8.
   */
  private long mDirtyFlags = -1L;

  public CallRecordFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 is the size of the bindings array, slots 0 through 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private CallRecordFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 2 observed LiveData slots: 0 for getLoading and 1 for getRecords.
    super(bindingComponent, root, 2
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ProgressBar) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView3 = (AppCompatTextView) bindings[3];
    this.mboundView3.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is inside the 0xd, 0xe and 0xf masks, so a full refresh rewrites every view.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 6 is handled; any other id returns false.
    if (6 == variableId) {
      setViewModel((cn.meltavik.netcall.ui.record.CallRecordViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable cn.meltavik.netcall.ui.record.CallRecordViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x4 is in every mask, so a new or null view model refreshes all three bound views.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is getLoading and slot 1 getRecords, as registered in executeBindings. Returning true
    // makes the base class schedule a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeRecords((androidx.lifecycle.MutableLiveData<java.util.ArrayList<galbedex.lib.entity.CallRecord>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
    // Only BR._all, the id that LiveData changes report, marks the slot dirty.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRecords(androidx.lifecycle.MutableLiveData<java.util.ArrayList<galbedex.lib.entity.CallRecord>> ViewModelRecords, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshots and clears the flags under the lock, so a change during this pass sets new bits
      // for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.util.ArrayList<galbedex.lib.entity.CallRecord> ViewModelRecordsGetValue = null;
    androidx.lifecycle.MutableLiveData<java.util.ArrayList<galbedex.lib.entity.CallRecord>> ViewModelRecords = null;
    java.lang.Boolean ViewModelLoadingGetValue = null;
    boolean ViewModelLoadingNot = false;
    boolean ViewModelRecordsGetValueEmptyViewModelLoadingNotBooleanFalse = false;
    int ViewModelRecordsGetValueViewTvEmptyAndroidVisibilityVISIBLEViewTvEmptyAndroidVisibilityGONE = 0;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLoading = null;
    int viewModelLoadingViewMboundView1AndroidVisibilityVISIBLEViewMboundView1AndroidVisibilityGONE = 0;
    boolean ViewModelRecordsGetValueEmpty = false;
    cn.meltavik.netcall.ui.record.CallRecordViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0xfL) != 0) {


        // Mask 0xd covers the loading slot, the view model and a full refresh. A null value
        // unboxes to false, which makes the progress bar GONE.
        if ((dirtyFlags & 0xdL) != 0) {
            // read ViewModel.loading.getValue()
            ViewModelLoading =      (viewModel != null) ?   viewModel.getLoading() : null;
            updateLiveDataRegistration(0, ViewModelLoading);

            // read   ((viewModel != null) ?   viewModel.getLoading() : null).getValue()
            ViewModelLoadingGetValue = (ViewModelLoading != null) ?   ViewModelLoading.getValue() : null;

            // read androidx.databinding.ViewDataBinding.safeUnbox(  (   (viewModel != null) ?   viewModel.getLoading() : null).getValue())
            ViewModelLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(  ViewModelLoadingGetValue);
            if((dirtyFlags & 0xdL) != 0) {
                if(ViewModelLoadingGetValue) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            // read ViewModelLoading ? View.VISIBLE : View.GONE
            viewModelLoadingViewMboundView1AndroidVisibilityVISIBLEViewMboundView1AndroidVisibilityGONE = ViewModelLoadingGetValue ? (0) : (android.view.View.GONE);
        }
        // read   (viewModel != null) ?   viewModel.getRecords() : null
        ViewModelRecords =      (viewModel != null) ?   viewModel.getRecords() : null;
        // Records are re-read whenever any input bit is set, so the empty test sees the current
        // list. A null list counts as not empty, which keeps the hint hidden.
        updateLiveDataRegistration(1, ViewModelRecords);

        // read   ((viewModel != null) ?   viewModel.getRecords() : null).getValue()
        ViewModelRecordsGetValue = (ViewModelRecords != null) ?   ViewModelRecords.getValue() : null;


        // read ViewModelRecords.getValue().isEmpty()
        ViewModelRecordsGetValueEmpty = (ViewModelRecordsGetValue != null) ?   ViewModelRecordsGetValue.isEmpty() : false;
        if((dirtyFlags & 0xfL) != 0) {
            if(ViewModelRecordsGetValueEmpty) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
    }
    // Bit 0x20 marks an empty list, and only then is loading read again so its negation can feed
    // the hint. Example: an empty list with loading false gives ViewModelLoadingNot true and a
    // VISIBLE hint; with loading true the hint is GONE.
    if ((dirtyFlags & 0x20L) != 0) {
        // read ViewModel.loading.getValue()
        if (viewModel != null) {
            ViewModelLoading = viewModel.getLoading();
        }
        updateLiveDataRegistration(0, ViewModelLoading);

        if (ViewModelLoading != null) {
            ViewModelLoadingGetValue = ViewModelLoading.getValue();
        }

        ViewModelLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(  ViewModelLoadingGetValue);
        if((dirtyFlags & 0xdL) != 0) {
            if(ViewModelLoadingGetValue) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }

        // read !ViewModelLoading
        ViewModelLoadingNot = !ViewModelLoadingGetValue;
    }
    if ((dirtyFlags & 0xfL) != 0) {
        // the empty hint shows only when the list is empty and nothing is loading
        ViewModelRecordsGetValueEmptyViewModelLoadingNotBooleanFalse = ViewModelRecordsGetValueEmpty ? ViewModelLoadingNot : false;
        if((dirtyFlags & 0xfL) != 0) {
            if(ViewModelRecordsGetValueEmptyViewModelLoadingNotBooleanFalse) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }

        ViewModelRecordsGetValueViewTvEmptyAndroidVisibilityVISIBLEViewTvEmptyAndroidVisibilityGONE = ViewModelRecordsGetValueEmptyViewModelLoadingNotBooleanFalse ? (android.view.View.VISIBLE) : (android.view.View.GONE);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        this.mboundView1.setVisibility(viewModelLoadingViewMboundView1AndroidVisibilityVISIBLEViewMboundView1AndroidVisibilityGONE);
    }
    // The hint depends on both slots, so it is rewritten for any dirty bit.
    if ((dirtyFlags & 0xfL) != 0) {

        this.mboundView3.setVisibility(ViewModelRecordsGetValueViewTvEmptyAndroidVisibilityVISIBLEViewTvEmptyAndroidVisibilityGONE);
    }
    // Mask 0xe covers the records slot, the view model and a full refresh. The value passed is
    // null when the view model or its list is null.
    if ((dirtyFlags & 0xeL) != 0) {

        cn.meltavik.netcall.ui.record.CallRecordFragment.updateAdapter(this.recyclerView, ViewModelRecordsGetValue);
    }
  }
}
