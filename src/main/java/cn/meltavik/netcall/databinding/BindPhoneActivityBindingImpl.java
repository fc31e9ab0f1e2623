/*
 * Concrete binding for the phone-binding screen: it keeps six LiveData values from
 * BindPhoneViewModel mirrored into the views and pushes edits and clicks back. Each LiveData
 * change or view-model swap ORs a bit into dirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock, re-reads only the values whose masks are hit,
 * re-registers each LiveData under local field id 0–5, and writes only the affected views. In the
 * other direction, two InverseBindingListeners copy typed text into the phone and code LiveData,
 * and two click listeners dispatch through _internalCallbackOnClick by source id 1 or 2.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.generated.callback.OnClickListener;
import cn.meltavik.netcall.ui.login.BindPhoneViewModel;

/**
 * Implementing the Listener interface supplies _internalCallbackOnClick, and the two click
 * listeners built in the constructor are given this object.
 */
public class BindPhoneActivityBindingImpl extends BindPhoneActivityBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    includedLayouts = null;
    // Only ivBack is looked up by id, at binding slot 6. The other slots are filled by mapBindings
    // from the layout's binding tags, which the constructor then clears with setTag(null).
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.ivBack, 6);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final ProgressBar progressBar;

  @NonNull
  private final AppCompatTextView tvSend;

  @Nullable
  private final View.OnClickListener sendClickListener;

  @Nullable
  private final View.OnClickListener bindClickListener;

  /**
   * Starts at -1 (all bits set), but the constructor's invalidateAll immediately replaces it with
   * 0x80. Every read and write of this field happens inside synchronized(this).
   */
  private long dirtyFlags = -1;

  public BindPhoneActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the number of binding slots, indexes 0–6, that mapBindings fills from the root view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts,
        viewIdMap));
  }

  private BindPhoneActivityBindingImpl(DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
    // 6 declares local observable fields 0–5, which match the cases in onFieldChange and the ids
    // passed to updateLiveDataRegistration.
    super(bindingComponent, root, 6
        , (AppCompatEditText) bindings[2]
        , (AppCompatEditText) bindings[1]
        , (AppCompatImageView) bindings[6]
        , (AppCompatTextView) bindings[4]
        );
    this.etCode.setTag(null);
    this.etPhone.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvSend = (AppCompatTextView) bindings[3];
    this.tvSend.setTag(null);
    this.progressBar = (ProgressBar) bindings[5];
    this.progressBar.setTag(null);
    this.tvBind.setTag(null);
    setRootTag(root);
    // Ids 1 and 2 are the sourceId values _internalCallbackOnClick switches on: 1 for the
    // send-code text, 2 for the bind button.
    this.sendClickListener = new OnClickListener(this, 1);
    this.bindClickListener = new OnClickListener(this, 2);
    // Schedules the first full bind, so the views get their listeners and initial values even
    // before a view model is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs. Every mask executeBindings tests (0xff, 0xc1, 0xc2, 0xc4, 0xc8,
      // 0xd0, 0xe0, 0x80) includes 0x80, so this one bit covers any bits that were pending before.
      dirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 13 is the variable id this binding treats as viewModel. Any other id returns false, so the
    // caller can tell the variable was not applied.
    if (13 == variableId) {
      setViewModel((BindPhoneViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable BindPhoneViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x40 is part of every value mask, so a new view model makes executeBindings re-fetch all
      // six LiveData and point every registration at the new model's data.
      dirtyFlags |= 0x40L;
    }
    // Tells observers of the @Bindable viewModel property about the swap; requestRebind then
    // schedules executeBindings.
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration in executeBindings, and each
    // slot maps to one dirty bit: 0 to 0x1 up through 5 to 0x20. An unknown slot returns false,
    // meaning no rebind.
    switch (localFieldId) {
      case 0 :
        return onCheckingChanged((MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onCodeChanged((MutableLiveData<String>) object, fieldId);
      case 2 :
        return onCanNextChanged((MutableLiveData<Boolean>) object, fieldId);
      case 3 :
        return onPhoneChanged((MutableLiveData<String>) object, fieldId);
      case 4 :
        return onCodeRequiredChanged((MutableLiveData<Boolean>) object, fieldId);
      case 5 :
        return onSendTextChanged((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  /**
   * fieldId 0 is the whole-value change a LiveData reports, and returning true tells the base
   * class to schedule a rebind. The other five handlers follow the same pattern with their own
   * bit.
   */
  private boolean onCheckingChanged(MutableLiveData<Boolean> ViewModelChecking, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onCodeChanged(MutableLiveData<String> ViewModelCode, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onCanNextChanged(MutableLiveData<Boolean> ViewModelCanNext, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onPhoneChanged(MutableLiveData<String> ViewModelPhone, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onCodeRequiredChanged(MutableLiveData<Boolean> ViewModelCodeRequired,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onSendTextChanged(MutableLiveData<String> ViewModelSendText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies the pending bits into a local and zeroes the field under the lock. Changes that
    // arrive during this pass therefore set fresh bits and cause another pass instead of being
    // lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String viewModelCodeInputGetValue = null;
    int preCheckingVisibility = 0;
    boolean submitEnabled = false;
    String viewModelPhoneGetValue = null;
    String bindButtonText = null;
    int codeRequiredVisibility = 0;
    String viewModelSendButtonTextGetValue = null;
    BindPhoneViewModel viewModel = this.viewModel;

    // 0xff covers the six value bits plus viewModel and full rebind; when none is set, no
    // view-model getter is called.
    if ((dirtyFlags & 0xffL) != 0) {
      // Example: a preChecking change sets 0x1, and 0xc1 = 0x80 | 0x40 | 0x1. This block therefore
      // runs for that change, for a new view model or for a full rebind, but not for a phone edit
      // (0x8).
      if ((dirtyFlags & 0xc1L) != 0) {
        LiveData<Boolean> viewModelPreChecking = null;
        if (viewModel != null) {
          viewModelPreChecking = viewModel.getPreChecking();
        }
        // Re-registering on every pass keeps slot 0 observing the current model's LiveData rather
        // than a previous model's.
        updateLiveDataRegistration(0, viewModelPreChecking);

        // safeUnbox turns a null LiveData or a null value into false, so an unset flag hides the
        // progress bar and shows the label.
        boolean preChecking = ViewDataBinding.safeUnbox((viewModelPreChecking != null) ? viewModelPreChecking.getValue() : null);
        if ((dirtyFlags & 0xc1L) != 0) {
          if (preChecking) {
            dirtyFlags |= 0x200L;
            dirtyFlags |= 0x2000L;
          }
          else {
            dirtyFlags |= 0x100L;
            dirtyFlags |= 0x1000L;
          }
        }
        // While pre-checking, the button text is emptied and the progress bar is shown; otherwise
        // the fixed label is set and the bar is GONE.
        bindButtonText = preChecking ? "" : "绑定";
        preCheckingVisibility = preChecking ? View.VISIBLE : View.GONE;
      }
      if ((dirtyFlags & 0xc2L) != 0) {
        LiveData<String> viewModelCodeInput = null;
        if (viewModel != null) {
          viewModelCodeInput = viewModel.getCodeInput();
        }
        // Slot 1 is observed so that codeInput changes reach onCodeChanged. The text stays null
        // when the model or its LiveData is null, and that null is passed on to setText.
        updateLiveDataRegistration(1, viewModelCodeInput);

        if (viewModelCodeInput != null) {
          viewModelCodeInputGetValue = viewModelCodeInput.getValue();
        }
      }
      if ((dirtyFlags & 0xc4L) != 0) {
        LiveData<Boolean> viewModelSubmitEnabled = null;
        if (viewModel != null) {
          viewModelSubmitEnabled = viewModel.getSubmitEnabled();
        }
        updateLiveDataRegistration(2, viewModelSubmitEnabled);

        // A missing submitEnabled value unboxes to false, so the bind button stays disabled until
        // the model reports true.
        submitEnabled = ViewDataBinding.safeUnbox((viewModelSubmitEnabled != null) ? viewModelSubmitEnabled.getValue() : null);
      }
      if ((dirtyFlags & 0xc8L) != 0) {
        LiveData<String> viewModelPhone = null;
        if (viewModel != null) {
          viewModelPhone = viewModel.getPhone();
        }
        updateLiveDataRegistration(3, viewModelPhone);

        if (viewModelPhone != null) {
          viewModelPhoneGetValue = viewModelPhone.getValue();
        }
      }
      if ((dirtyFlags & 0xd0L) != 0) {
        LiveData<Boolean> viewModelCodeRequired = null;
        if (viewModel != null) {
          // verifyCodeRequired controls the code field and the send-code text together; false or
          // null hides both with GONE.
          viewModelCodeRequired = viewModel.getVerifyCodeRequired();
        }
        updateLiveDataRegistration(4, viewModelCodeRequired);

        boolean codeRequired = ViewDataBinding.safeUnbox((viewModelCodeRequired != null) ? viewModelCodeRequired.getValue() : null);
        if ((dirtyFlags & 0xd0L) != 0) {
          if (codeRequired) {
            dirtyFlags |= 0x800L;
          }
          else {
            dirtyFlags |= 0x400L;
          }
        }
        codeRequiredVisibility = codeRequired ? View.VISIBLE : View.GONE;
      }
      if ((dirtyFlags & 0xe0L) != 0) {
        LiveData<String> viewModelSendButtonText = null;
        if (viewModel != null) {
          viewModelSendButtonText = viewModel.getSendButtonText();
        }
        updateLiveDataRegistration(5, viewModelSendButtonText);

        if (viewModelSendButtonText != null) {
          viewModelSendButtonTextGetValue = viewModelSendButtonText.getValue();
        }
      }
    }

    // From here the results are applied. Each view write is guarded by the same mask that computed
    // its value, so a view is touched only when its inputs could have changed.
    if ((dirtyFlags & 0xd0L) != 0) {
        this.etCode.setVisibility(codeRequiredVisibility);
        this.tvSend.setVisibility(codeRequiredVisibility);
    }
    if ((dirtyFlags & 0xc2L) != 0) {
        TextViewBindingAdapter.setText(this.etCode, viewModelCodeInputGetValue);
    }
    // Text watchers and click listeners are attached only on a full rebind (0x80), which the
    // constructor triggers and invalidateAll repeats. A view-model swap alone does not reattach
    // them.
    if ((dirtyFlags & 0x80L) != 0) {
        TextViewBindingAdapter.setTextWatcher(this.etCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, codeChangeListener);
        TextViewBindingAdapter.setTextWatcher(this.etPhone, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, phoneChangeListener);
        this.tvSend.setOnClickListener(sendClickListener);
        this.tvBind.setOnClickListener(bindClickListener);
    }
    if ((dirtyFlags & 0xc8L) != 0) {
        TextViewBindingAdapter.setText(this.etPhone, viewModelPhoneGetValue);
    }
    if ((dirtyFlags & 0xe0L) != 0) {
        TextViewBindingAdapter.setText(this.tvSend, viewModelSendButtonTextGetValue);
    }
    if ((dirtyFlags & 0xc1L) != 0) {
        this.progressBar.setVisibility(preCheckingVisibility);
        TextViewBindingAdapter.setText(this.tvBind, bindButtonText);
    }
    if ((dirtyFlags & 0xc4L) != 0) {
        // Uses submitEnabled from the 0xc4 block. If only preChecking changed, this line does not
        // run and the enabled state stays as it was.
        this.tvBind.setEnabled(submitEnabled);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // Both cases read viewModel at click time, so a click before any view model is set does
    // nothing.
    switch (sourceId) {
      case 1: {
        BindPhoneViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.sendVerifyCode();
        }
        break;
      }
      case 2: {
        BindPhoneViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.submit();
        }
        break;
      }
    }
  }
  /**
   * Runs after the code field's text changes: it reads the current text and writes it into
   * codeInput, and skips silently when the model or its LiveData is null. Setting the value
   * notifies slot 1, so executeBindings later writes that text back into the field.
   */
  private InverseBindingListener codeChangeListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.codeInput.getValue()
      //         is viewModel.codeInput.setValue((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(etCode);
      BindPhoneViewModel viewModel = BindPhoneActivityBindingImpl.this.viewModel;
      MutableLiveData<String> viewModelCodeInput = null;
      boolean viewModelJavaLangObjectNull = false;
      boolean viewModelCodeInputJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {
          viewModelCodeInput = viewModel.getCodeInput();

          viewModelCodeInputJavaLangObjectNull = (viewModelCodeInput) != (null);
          if (viewModelCodeInputJavaLangObjectNull) {
              viewModelCodeInput.setValue(((String) (callbackArg_0)));
          }
      }
    }
  };
  /**
   * Mirror of codeChangeListener for etPhone and the phone LiveData in slot 3.
   */
  private InverseBindingListener phoneChangeListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.phone.getValue()
      //         is viewModel.phone.setValue((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(etPhone);
      MutableLiveData<String> viewModelPhone = null;
      BindPhoneViewModel viewModel = BindPhoneActivityBindingImpl.this.viewModel;
      boolean viewModelJavaLangObjectNull = false;
      boolean viewModelPhoneJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {
          viewModelPhone = viewModel.getPhone();

          viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
          if (viewModelPhoneJavaLangObjectNull) {
              viewModelPhone.setValue(((String) (callbackArg_0)));
          }
      }
    }
  };
  /* dirty flags
        0x1L: preChecking
        0x2L: codeInput
        0x4L: submitEnabled
        0x8L: phone
        0x10L: verifyCodeRequired
        0x20L: sendButtonText
        0x40L: viewModel
        0x80L: full rebind
        higher bits: results of the preChecking and verifyCodeRequired branches
  */
}
