/*
 * Keeps the call screen views in step with a CallViewModel. It watches five LiveData values
 * (muted, hands-free, duration text, phone, connected) and records which ones changed as bits in
 * mDirtyFlags. Each rebind pass of executeBindings then copies only the affected values into the
 * views. Changes arrive through onFieldChange, a new view model through setViewModel, and a full
 * refresh through invalidateAll. All three set bits under the object lock and ask for a rebind.
 * Clicks on the two toggle buttons come back through _internalCallbackOnClick, which calls the
 * matching view model method.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.BR;
import cn.meltavik.netcall.R;
import cn.meltavik.netcall.click.PositionClickListener;

/**
 * Also receives clicks from PositionClickListener. The position passed at construction picks the
 * view model action in _internalCallbackOnClick.
 */
public class CallActivityBindingImpl extends CallActivityBinding  implements PositionClickListener.Callback {

  /**
   * The layout includes no other layouts, so mapBindings receives null here.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views that have an id but no binding expression: ivHead and ivHangUp go to slots 6 and 7 of
    // the bindings array. The other slots are found through the layout's binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivHead, 6);
    sViewsWithIds.put(R.id.ivHangUp, 7);
  }

  /**
   * Root ConstraintLayout at slot 0. It is held so that its tag can be cleared.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * Slot 4 is the hands-free button. Its image follows getHandsFree, its visibility follows
   * getConnected, and its clicks go through mCallback8.
   */
  @NonNull
  private final AppCompatImageView mboundView4;

  /**
   * Slot 5 is the mute button. Its image follows getMuted, its visibility follows getConnected,
   * and its clicks go through mCallback7.
   */
  @NonNull
  private final AppCompatImageView mboundView5;

  @Nullable
  private final android.view.View.OnClickListener mCallback7;

  @Nullable
  private final android.view.View.OnClickListener mCallback8;

  /**
   * Bits 0x1 to 0x10 stand for LiveData slots 0 to 4, 0x20 for the view model and 0x40 for a full
   * refresh. The field starts at -1 (every bit set), so hasPendingBindings is true before the
   * first pass; the constructor then narrows it to 0x40.
   */
  private long mDirtyFlags = -1L;

  public CallActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the size of the bindings array, slots 0 through 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private CallActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 5 is the number of observed LiveData slots, matching updateLiveDataRegistration ids 0 to 4.
    // Slots 3, 7, 6, 1 and 2 become backgroundView, ivHangUp, ivHead, tvPhone and tvState.
    super(bindingComponent, root, 5
        , (android.view.View) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    // Clears the layout tags that mapBindings used to locate these views.
    this.backgroundView.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView4 = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
    this.mboundView5.setTag(null);
    this.tvPhone.setTag(null);
    this.tvState.setTag(null);
    // Tags the root with this binding so the binding can later be found from the view.
    setRootTag(root);
    // The numbers 2 and 1 are the sourceId values tested in _internalCallbackOnClick. Change both
    // places together.
    mCallback7 = new PositionClickListener(this, 2);
    // mCallback8 is attached to mboundView4 and mCallback7 to mboundView5, in the 0x40 step of
    // executeBindings.
    mCallback8 = new PositionClickListener(this, 1);
    // Schedules the first pass, which fills every view and registers the LiveData observers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x40 alone is enough, because every group mask in
        // executeBindings contains it.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, including the view model or full-refresh bit, means the views are stale.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 6 is the only variable id accepted. Any other id returns false, so the caller knows the
    // value was not consumed.
    if (6 == variableId) {
      setViewModel((cn.meltavik.netcall.ui.call.CallViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable cn.meltavik.netcall.ui.call.CallViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x20 is in each data mask, so a new or null view model makes the next pass re-read all
        // five LiveData values and re-register or drop their observers.
        mDirtyFlags |= 0x20L;
    }
    // Tells property-change listeners of this binding that variable 6 changed, before the rebind
    // is scheduled.
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number passed to updateLiveDataRegistration: 0 is getMuted, 1
    // getDurationText, 2 getHandsFree, 3 getPhone and 4 getConnected. Returning true makes the
    // base class schedule a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeSpeaker((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeState((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeMuted((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onChangePhone((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeVisibilityState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  /**
   * Slot 0, registered with getMuted, sets bit 0x1.
   */
  private boolean onChangeSpeaker(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSpeaker, int fieldId) {
    // LiveData changes arrive with BR._all. Only for that id is the slot's bit set and true
    // returned; the handlers below follow the same pattern with their own bits.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 1, registered with getDurationText, sets bit 0x2.
   */
  private boolean onChangeState(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelState, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 2, registered with getHandsFree, sets bit 0x4.
   */
  private boolean onChangeMuted(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMuted, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 3, registered with getPhone, sets bit 0x8.
   */
  private boolean onChangePhone(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhone, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 4, registered with getConnected, sets bit 0x10.
   */
  private boolean onChangeVisibilityState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelVisibilityState, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock. A change that arrives during the pass sets fresh
    // bits and is handled on the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String ViewModelPhoneGetValue = null;
    java.lang.Boolean ViewModelMutedGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMuted = null;
    java.lang.String ViewModelStateGetValue = null;
    java.lang.Boolean ViewModelSpeakerGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> ViewModelState = null;
    java.lang.Boolean ViewModelVisibilityStateGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhone = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelVisibilityState = null;
    android.graphics.drawable.Drawable ViewModelMutedViewIvMute2AndroidDrawableIcMuteCheckedViewIvMute2AndroidDrawableIcMute = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSpeaker = null;
    android.graphics.drawable.Drawable ViewModelSpeakerViewIvSpeaker2AndroidDrawableIcSpeakerCheckedViewIvSpeaker2AndroidDrawableIcSpeaker = null;
    int ViewModelVisibilityStateViewVISIBLEViewGONE = 0;
    // Read once per pass. With a null view model every value stays null, so texts are cleared,
    // booleans unbox to false and observers are dropped.
    cn.meltavik.netcall.ui.call.CallViewModel viewModel = mViewModel;

    // 0x7f covers every input bit. With none of them set, all reads are skipped and every later
    // write test fails.
    if ((dirtyFlags & 0x7fL) != 0) {


        // Mask 0x61 means a full refresh, a new view model, or a change in slot 0. Example: muted
        // posts true, so the flags become 0x1. This block and the final 0x61 write then run and
        // pick ic_mute_checked for mboundView5; nothing else is touched.
        if ((dirtyFlags & 0x61L) != 0) {
            // read ViewModel.muted.getValue()
            ViewModelMuted =      (viewModel != null) ?   viewModel.getMuted() : null;
            // Re-registering on each pass moves the observer to whatever LiveData the current view
            // model returns, or removes it when that is null.
            updateLiveDataRegistration(0, ViewModelMuted);

            // read   ((viewModel != null) ?   viewModel.getMuted() : null).getValue()
            ViewModelMutedGetValue = (ViewModelMuted != null) ?   ViewModelMuted.getValue() : null;

            // read androidx.databinding.ViewDataBinding.safeUnbox(  (   (viewModel != null) ?   viewModel.getMuted() : null).getValue())
            ViewModelMutedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(  ViewModelMutedGetValue);
            // safeUnbox has already turned a null value into false, so the test below cannot
            // throw.
            if((dirtyFlags & 0x61L) != 0) {
                if(ViewModelMutedGetValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


            // read ViewModelMuted ? @drawable/ic_speaker_checked : @drawable/ic_speaker
            ViewModelSpeakerViewIvSpeaker2AndroidDrawableIcSpeakerCheckedViewIvSpeaker2AndroidDrawableIcSpeaker = ViewModelMutedGetValue ? AppCompatResources.getDrawable(mboundView5.getContext(), R.drawable.ic_mute_checked) : AppCompatResources.getDrawable(mboundView5.getContext(), R.drawable.ic_mute);
        }
        // Mask 0x62 covers slot 1. Its value, from getDurationText, is the text tvState shows.
        if ((dirtyFlags & 0x62L) != 0) {
            // read   (viewModel != null) ?   viewModel.getDurationText() : null
            ViewModelState =      (viewModel != null) ?   viewModel.getDurationText() : null;
            updateLiveDataRegistration(1, ViewModelState);
            // read   (viewModel != null) ?   viewModel.getDurationText() : null.getValue()
            ViewModelStateGetValue = (ViewModelState != null) ?   ViewModelState.getValue() : null;
        }
        // Mask 0x64 covers slot 2 (getHandsFree). True picks ic_speaker_checked and false picks
        // ic_speaker for mboundView4.
        if ((dirtyFlags & 0x64L) != 0) {
            // read ViewModel.handsFree.getValue()
            ViewModelSpeaker =      (viewModel != null) ?   viewModel.getHandsFree() : null;
            updateLiveDataRegistration(2, ViewModelSpeaker);

            // read   ((viewModel != null) ?   viewModel.getHandsFree() : null).getValue()
            ViewModelSpeakerGetValue = (ViewModelSpeaker != null) ?   ViewModelSpeaker.getValue() : null;

            // read androidx.databinding.ViewDataBinding.safeUnbox(  (   (viewModel != null) ?   viewModel.getHandsFree() : null).getValue())
            ViewModelSpeakerGetValue = androidx.databinding.ViewDataBinding.safeUnbox(  ViewModelSpeakerGetValue);
            if((dirtyFlags & 0x64L) != 0) {
                if(ViewModelSpeakerGetValue) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


            // read ViewModelSpeaker ? @drawable/ic_mute_checked : @drawable/ic_mute
            ViewModelMutedViewIvMute2AndroidDrawableIcMuteCheckedViewIvMute2AndroidDrawableIcMute = ViewModelSpeakerGetValue ? AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.ic_speaker_checked) : AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.ic_speaker);
        }
        // Mask 0x68 covers slot 3. A null phone value clears tvPhone.
        if ((dirtyFlags & 0x68L) != 0) {
            // read   (viewModel != null) ?   viewModel.getPhone() : null
            ViewModelPhone =      (viewModel != null) ?   viewModel.getPhone() : null;
            updateLiveDataRegistration(3, ViewModelPhone);
            // read   (viewModel != null) ?   viewModel.getPhone() : null.getValue()
            ViewModelPhoneGetValue = (ViewModelPhone != null) ?   ViewModelPhone.getValue() : null;
        }
        // Mask 0x70 covers slot 4. Connected true gives 0 (View.VISIBLE); false or null gives
        // View.GONE.
        if ((dirtyFlags & 0x70L) != 0) {
            // read viewModel.getConnected()
            ViewModelVisibilityState =      viewModel != null ?    viewModel.getConnected() : null;
            updateLiveDataRegistration(4, ViewModelVisibilityState);

            // read   (viewModel != null ?    viewModel.getConnected() : null).getValue()
            ViewModelVisibilityStateGetValue = ViewModelVisibilityState != null ?   ViewModelVisibilityState.getValue() : null;

            // read androidx.databinding.ViewDataBinding.safeUnbox(    (viewModel != null ?    viewModel.getConnected() : null).getValue())
            ViewModelVisibilityStateGetValue = androidx.databinding.ViewDataBinding.safeUnbox(  ViewModelVisibilityStateGetValue);
            if((dirtyFlags & 0x70L) != 0) {
                if(ViewModelVisibilityStateGetValue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // read ViewModelVisibilityState ? View.VISIBLE : View.GONE
            ViewModelVisibilityStateViewVISIBLEViewGONE = ViewModelVisibilityStateGetValue ? (0) : (android.view.View.GONE);
        }
    }
    // The three views share one visibility value, so they show and hide together.
    if ((dirtyFlags & 0x70L) != 0) {

        this.backgroundView.setVisibility(ViewModelVisibilityStateViewVISIBLEViewGONE);
        this.mboundView4.setVisibility(ViewModelVisibilityStateViewVISIBLEViewGONE);
        this.mboundView5.setVisibility(ViewModelVisibilityStateViewVISIBLEViewGONE);
    }
    // Listeners are set only on a full refresh, since both callback fields are final and never
    // change after construction.
    if ((dirtyFlags & 0x40L) != 0) {

        this.mboundView4.setOnClickListener(mCallback8);
        this.mboundView5.setOnClickListener(mCallback7);
    }
    // Each write repeats its group's mask, so a view is touched only when one of its inputs is
    // dirty.
    if ((dirtyFlags & 0x64L) != 0) {

        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView4, ViewModelMutedViewIvMute2AndroidDrawableIcMuteCheckedViewIvMute2AndroidDrawableIcMute);
    }
    if ((dirtyFlags & 0x61L) != 0) {

        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView5, ViewModelSpeakerViewIvSpeaker2AndroidDrawableIcSpeakerCheckedViewIvSpeaker2AndroidDrawableIcSpeaker);
    }
    if ((dirtyFlags & 0x68L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPhone, ViewModelPhoneGetValue);
    }
    if ((dirtyFlags & 0x62L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvState, ViewModelStateGetValue);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // viewModel
    cn.meltavik.netcall.ui.call.CallViewModel viewModel = mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    // Ids other than 1 and 2 do nothing, and with no view model set a click also does nothing.
    switch(sourceId) {
      // Id 2 comes from mCallback7, the listener on mboundView5.
      case 2: {
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // viewModel.toggleMuted()
        if (viewModelJavaLangObjectNull) {


            viewModel.toggleMuted();
        }
        break;
      }
      // Id 1 comes from mCallback8, the listener on mboundView4.
      case 1: {
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // viewModel.toggleHandsFree()
        if (viewModelJavaLangObjectNull) {


            viewModel.toggleHandsFree();
        }
        break;
      }
    }
  }
}
