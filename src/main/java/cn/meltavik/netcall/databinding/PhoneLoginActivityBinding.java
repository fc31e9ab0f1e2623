/*
 * Binds the password-login screen to a PhoneLoginViewModel. LiveData changes come in through
 * onFieldChange as dirty bits, and setViewModel and invalidateAll also set bits and request a
 * rebind. executeBindings takes the bits and refreshes only the views whose masks match. Typing
 * flows back through the two InverseBindingListeners and writeBack into the model's
 * MutableLiveData. A login click reaches _internalCallbackOnClick through loginClickListener. Each
 * listener reads the viewModel field when it fires, so a new model needs no re-wiring.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.generated.callback.OnClickListener;
import cn.meltavik.netcall.ui.login.PhoneLoginViewModel;

/**
 * Binding of phone_login_activity (password login): phone and password are two-way, the login
 * button is enabled by viewModel.loginEnabled and calls viewModel.login(); the back button and the
 * "forgot password" text are wired by the activity.
 */
public class PhoneLoginActivityBinding extends ViewDataBinding implements OnClickListener.Listener {

  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    // Views without an expression, after the four tagged slots.
    viewIdMap.put(R.id.ivBack, 4);
    viewIdMap.put(R.id.tvForgotPassword, 5);
  }

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatEditText phoneInput;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final AppCompatTextView loginButton;

  @NonNull
  public final AppCompatTextView forgotPasswordText;

  /**
   * Read by each listener at event time and by executeBindings. While it is null, both fields are
   * emptied, the login button is disabled and clicks are ignored.
   */
  @Nullable
  protected PhoneLoginViewModel viewModel;

  private final View.OnClickListener loginClickListener;

  private final InverseBindingListener phoneChangeListener;

  private final InverseBindingListener passwordChangeListener;

  private long dirtyFlags = -1;

  public PhoneLoginActivityBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // slots: 0 root, 1 etPhone, 2 etPassword, 3 tvLogin, 4 ivBack, 5 tvForgotPassword
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIdMap));
  }

  /**
   * invalidateAll runs last, so the pass it schedules finds the click relay and both listeners
   * already set.
   */
  private PhoneLoginActivityBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 LiveData: 0 phone, 1 password, 2 loginEnabled
    super(bindingComponent, root, 3);
    ((View) bindings[0]).setTag(null);
    this.phoneInput = (AppCompatEditText) bindings[1];
    this.phoneInput.setTag(null);
    this.passwordInput = (AppCompatEditText) bindings[2];
    this.passwordInput.setTag(null);
    this.loginButton = (AppCompatTextView) bindings[3];
    this.loginButton.setTag(null);
    this.backButton = (AppCompatImageView) bindings[4];
    this.forgotPasswordText = (AppCompatTextView) bindings[5];
    setRootTag(root);
    // Click relay with source id 1, the only id that _internalCallbackOnClick acts on.
    this.loginClickListener = new OnClickListener(this, 1);
    this.phoneChangeListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        PhoneLoginViewModel viewModel = PhoneLoginActivityBinding.this.viewModel;
        if (viewModel != null) writeBack(viewModel.getPhone(), phoneInput);
      }
    };
    this.passwordChangeListener = new InverseBindingListener() {
      @Override
      public void onChange() {
        PhoneLoginViewModel viewModel = PhoneLoginActivityBinding.this.viewModel;
        if (viewModel != null) writeBack(viewModel.getPassword(), passwordInput);
      }
    };
    invalidateAll();
  }

  @Nullable
  public PhoneLoginViewModel getViewModel() {
    return viewModel;
  }

  /**
   * The model is stored before bit 0x8 is raised, so the pass that sees the bit reads the new
   * model and registers all three LiveData on it.
   */
  public void setViewModel(@Nullable PhoneLoginViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x8: viewModel; every mask below includes it.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10: full rebind; every mask below includes it.
      dirtyFlags = 0x10L;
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
      setViewModel((PhoneLoginViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot n sets dirty bit 1 << n when the whole value changed.
    if (fieldId == cn.meltavik.netcall.BR._all && localFieldId >= 0 && localFieldId < 3) {
      // For example, a loginEnabled change arrives as slot 2 and sets 0x4, which only the 0x1c
      // mask picks up.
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
    // Reads and clears the flags under the same lock the setters use, so a change made during the
    // pass raises bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    PhoneLoginViewModel viewModel = this.viewModel;

    // Mask 0x19 combines phone 0x1, view model 0x8 and full rebind 0x10. A password change (0x2)
    // fails this test, so only the password field is refreshed.
    if ((dirtyFlags & 0x19L) != 0) {
      LiveData<String> phone = viewModel != null ? viewModel.getPhone() : null;
      updateLiveDataRegistration(0, phone);
      // When the phone watcher has just copied this text into the model, setText sees the same
      // text and leaves the field alone, so the cursor stays and no loop starts.
      TextViewBindingAdapter.setText(this.phoneInput, phone != null ? phone.getValue() : null);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      LiveData<String> password = viewModel != null ? viewModel.getPassword() : null;
      updateLiveDataRegistration(1, password);
      TextViewBindingAdapter.setText(this.passwordInput, password != null ? password.getValue() : null);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
      LiveData<Boolean> loginEnabled = viewModel != null ? viewModel.getLoginEnabled() : null;
      updateLiveDataRegistration(2, loginEnabled);
      // A null value counts as false, which disables the login button.
      this.loginButton.setEnabled(ViewDataBinding.safeUnbox(loginEnabled != null ? loginEnabled.getValue() : null));
    }
    if ((dirtyFlags & 0x10L) != 0) {
      // Watchers and the click listener read this.viewModel at event time; attached once.
      TextViewBindingAdapter.setTextWatcher(this.phoneInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, phoneChangeListener);
      TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, passwordChangeListener);
      this.loginButton.setOnClickListener(loginClickListener);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    PhoneLoginViewModel viewModel = this.viewModel;
    // Clicks from any other source id, and clicks before a model is set, are ignored.
    if (sourceId == 1 && viewModel != null) {
      viewModel.login();
    }
  }

  /**
   * Copies the field's current text into the target. If the model returns a null LiveData, the
   * edit is dropped.
   */
  private static void writeBack(@Nullable MutableLiveData<String> target, View view) {
    if (target != null) {
      target.setValue(TextViewBindingAdapter.getTextString((android.widget.TextView) view));
    }
  }
  /* dirty flags
        0x1L: phone   0x2L: password   0x4L: loginEnabled   0x8L: viewModel   0x10L: full rebind
  */
}
