/*
 * Binds the reset-password screen to a ResetPasswordViewModel, held in a field of the superclass
 * whose constructor also receives the three inputs and the back image. Four LiveData feed the
 * three inputs and the send button's label. Their changes arrive in onFieldChange as dirty bits,
 * and executeBindings takes the bits and refreshes only the matching views. Edits flow back
 * through three InverseBindingListeners and writeBack. The send and submit buttons reach
 * _internalCallbackOnClick through relays 1 and 2. The listeners read the model when they fire, so
 * setting a new one needs no re-wiring.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.generated.callback.OnClickListener;
import cn.meltavik.netcall.ui.login.ResetPasswordViewModel;

/**
 * Binds reset_password_activity: phone (account), code and new password are two-way, the send
 * button shows viewModel.phone (the countdown label), and the two buttons call sendCode and
 * resetPassword.
 */
public class ResetPasswordActivityBindingImpl extends ResetPasswordActivityBinding implements OnClickListener.Listener {

  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    // ivBack has no expression; slot 6 after the six tagged views.
    viewIdMap.put(R.id.ivBack, 6);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final AppCompatTextView tvSend;

  @NonNull
  private final AppCompatTextView tvSubmit;

  private final View.OnClickListener sendClickListener;

  private final View.OnClickListener submitClickListener;

  /**
   * Starts as all ones, and the constructor's invalidateAll replaces it with only 0x20.
   */
  private long dirtyFlags = -1;

  public ResetPasswordActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // slots: 0 root, 1 etPhone, 2 etCode, 3 etPassword, 4 tvSend, 5 tvSubmit, 6 ivBack
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
  }

  /**
   * The superclass receives slots 2, 3, 1 and 6 in that order. phoneInput, codeInput and
   * passwordInput, used below, are set there, which is why their tags are cleared only after super
   * returns.
   */
  private ResetPasswordActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 4 LiveData: 0 account, 1 verifyCode, 2 password, 3 phone (send button label)
    super(bindingComponent, root, 4
        , (AppCompatEditText) bindings[2]
        , (AppCompatEditText) bindings[3]
        , (AppCompatEditText) bindings[1]
        , (AppCompatImageView) bindings[6]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.phoneInput.setTag(null);
    this.codeInput.setTag(null);
    this.passwordInput.setTag(null);
    this.tvSend = (AppCompatTextView) bindings[4];
    this.tvSend.setTag(null);
    this.tvSubmit = (AppCompatTextView) bindings[5];
    this.tvSubmit.setTag(null);
    setRootTag(root);
    // Source id 1 marks the send button and 2 the submit button. _internalCallbackOnClick uses the
    // id to choose between sendCode and resetPassword.
    this.sendClickListener = new OnClickListener(this, 1);
    this.submitClickListener = new OnClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x20: full rebind; every mask below includes it.
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (6 == variableId) {
      setViewModel((ResetPasswordViewModel) variable);
      return true;
    }
    return false;
  }

  /**
   * The model is stored before bit 0x10 is raised, so the pass that sees the bit reads the new
   * model and registers all four LiveData on it.
   */
  @Override
  public void setViewModel(@Nullable ResetPasswordViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x10: viewModel; every mask below includes it.
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot n sets dirty bit 1 << n when the whole value changed.
    if (fieldId == cn.meltavik.netcall.BR._all && localFieldId >= 0 && localFieldId < 4) {
      // For example, a change to the send label arrives as slot 3 and sets 1 << 3 = 0x8, which
      // only the 0x38 mask picks up.
      synchronized(this) {
        dirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Reads and clears the flags in one locked step, so bits raised during the pass wait for the
    // next one.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ResetPasswordViewModel viewModel = this.viewModel;

    // Mask 0x31 combines account 0x1, view model 0x10 and full rebind 0x20. The three masks below
    // replace the low bit with 0x2, 0x4 or 0x8.
    if ((dirtyFlags & 0x31L) != 0) {
      LiveData<String> account = viewModel != null ? viewModel.getAccount() : null;
      updateLiveDataRegistration(0, account);
      TextViewBindingAdapter.setText(this.phoneInput, account != null ? account.getValue() : null);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      LiveData<String> verifyCode = viewModel != null ? viewModel.getVerifyCode() : null;
      updateLiveDataRegistration(1, verifyCode);
      TextViewBindingAdapter.setText(this.codeInput, verifyCode != null ? verifyCode.getValue() : null);
    }
    if ((dirtyFlags & 0x34L) != 0) {
      LiveData<String> password = viewModel != null ? viewModel.getPassword() : null;
      updateLiveDataRegistration(2, password);
      TextViewBindingAdapter.setText(this.passwordInput, password != null ? password.getValue() : null);
    }
    // The send button's text comes from the model's phone LiveData in slot 3, not from the account
    // value bound to phoneInput above.
    if ((dirtyFlags & 0x38L) != 0) {
      LiveData<String> sendLabel = viewModel != null ? viewModel.getPhone() : null;
      updateLiveDataRegistration(3, sendLabel);
      TextViewBindingAdapter.setText(this.tvSend, sendLabel != null ? sendLabel.getValue() : null);
    }
    if ((dirtyFlags & 0x20L) != 0) {
      // Watchers and click listeners read this.viewModel at event time; attached once.
      TextViewBindingAdapter.setTextWatcher(this.phoneInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, accountChangeListener);
      TextViewBindingAdapter.setTextWatcher(this.codeInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, codeChangeListener);
      TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, passwordChangeListener);
      this.tvSend.setOnClickListener(sendClickListener);
      this.tvSubmit.setOnClickListener(submitClickListener);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    ResetPasswordViewModel viewModel = this.viewModel;
    // Clicks before a model is set are dropped, and ids other than 1 and 2 do nothing.
    if (viewModel == null) return;
    if (sourceId == 1) {
      viewModel.sendCode();
    } else if (sourceId == 2) {
      viewModel.resetPassword();
    }
  }

  /**
   * Copies the field's current text into the target, and a null target drops the edit.
   */
  private static void writeBack(@Nullable MutableLiveData<String> target, View view) {
    if (target != null) {
      target.setValue(TextViewBindingAdapter.getTextString((android.widget.TextView) view));
    }
  }

  /**
   * The three listeners are field initializers, so they exist before the constructor body calls
   * invalidateAll. Each one writes its field into the same LiveData that the matching mask reads
   * from.
   */
  private final InverseBindingListener accountChangeListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      ResetPasswordViewModel viewModel = ResetPasswordActivityBindingImpl.this.viewModel;
      if (viewModel != null) writeBack(viewModel.getAccount(), phoneInput);
    }
  };

  private final InverseBindingListener codeChangeListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      ResetPasswordViewModel viewModel = ResetPasswordActivityBindingImpl.this.viewModel;
      if (viewModel != null) writeBack(viewModel.getVerifyCode(), codeInput);
    }
  };

  private final InverseBindingListener passwordChangeListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      ResetPasswordViewModel viewModel = ResetPasswordActivityBindingImpl.this.viewModel;
      if (viewModel != null) writeBack(viewModel.getPassword(), passwordInput);
    }
  };
  /* dirty flags
        0x1L: account   0x2L: verifyCode   0x4L: password   0x8L: phone (send label)
        0x10L: viewModel   0x20L: full rebind
  */
}
