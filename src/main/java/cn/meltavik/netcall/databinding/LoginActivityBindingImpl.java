/*
 * Binds the login screen to a LoginViewModel. Phone and code LiveData values are two-way:
 * executeBindings pushes them into the edit texts, and codeWatcher and phoneWatcher write typed
 * text back. countdownText and phoneDisplay flow one way into sendCodeButton and messageTextView.
 * mDirtyFlags records which of the four LiveData values, the model or everything needs refreshing,
 * and the two click callbacks route the text-view buttons to sendCode and login through
 * _internalCallbackOnClick.
 */
package cn.meltavik.netcall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meltavik.netcall.ui.login.LoginViewModel;

/**
 * Implementing the Listener lets the click callbacks created in the constructor call back into
 * _internalCallbackOnClick on this binding.
 */
public class LoginActivityBindingImpl extends LoginActivityBinding implements cn.meltavik.netcall.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because every view the binding holds is reached through the layout's binding tags,
        // not through a separate id table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView sendCodeButton;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView loginButton;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public LoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root, 1 messageTextView, 2 phoneEditText, 3 codeEditText, 4 sendCodeButton,
        // 5 loginButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots, one for each LiveData watched: 0 phone, 1 countdownText, 2
        // phoneDisplay, 3 code.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.codeEditText.setTag(null);
        this.phoneEditText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The two buttons are kept only in this class because no public field of the base class
        // exposes them.
        this.sendCodeButton = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.sendCodeButton.setTag(null);
        this.loginButton = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.loginButton.setTag(null);
        this.messageTextView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new cn.meltavik.netcall.generated.callback.OnClickListener(this, 1);
        mCallback2 = new cn.meltavik.netcall.generated.callback.OnClickListener(this, 2);
        // Called after the callbacks exist, because the first executeBindings attaches them to the
        // buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is the full-refresh bit and is part of every mask in executeBindings,
                // so it selects every block.
                mDirtyFlags = 0x20L;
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
        // Only variable id 6 is accepted; any other id returns false and leaves mViewModel
        // unchanged.
        if (6 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 marks a new model, so all four LiveData reads run again, while the watchers and
            // click listeners stay as they are, since 0x10 & 0x20 is 0.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case number is the slot given to updateLiveDataRegistration; an unknown slot returns
        // false, and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onPhoneChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onSendStateChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onMessageChanged((androidx.lifecycle.MutableLiveData<java.lang.CharSequence>) object, fieldId);
            case 3 :
                return onCodeChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onPhoneChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhone, int fieldId) {
        // Only BR._all, the id LiveData changes arrive with, marks the bit; returning true lets
        // ViewDataBinding request a rebind.
        if (fieldId == cn.meltavik.netcall.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSendStateChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSendState, int fieldId) {
        if (fieldId == cn.meltavik.netcall.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onMessageChanged(androidx.lifecycle.MutableLiveData<java.lang.CharSequence> ViewModelMessage, int fieldId) {
        if (fieldId == cn.meltavik.netcall.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onCodeChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCode, int fieldId) {
        if (fieldId == cn.meltavik.netcall.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock means a change that lands during this
            // pass sets a new bit and gets its own pass.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCodeGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPhone = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelCode = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSendState = null;
        androidx.lifecycle.LiveData<java.lang.CharSequence> viewModelMessage = null;
        java.lang.String viewModelPhoneGet = null;
        LoginViewModel viewModel = mViewModel;
        java.lang.String viewModelSendStateGet = null;
        java.lang.CharSequence viewModelMessageGet = null;

        // 0x3f covers all six bits, so any pending change enters the read section.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is the phone bit 0x1, the model bit 0x10 and the full bit 0x20; for example, a
            // code-only change (0x8) skips this read.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phone
                        viewModelPhone = viewModel.getPhone();
                    }
                    // Runs even with a null result, so a replaced model's phone LiveData is
                    // unregistered from slot 0.
                    updateLiveDataRegistration(0, viewModelPhone);


                    if (viewModelPhone != null) {
                        // read viewModel.phone.getValue()
                        viewModelPhoneGet = viewModelPhone.getValue();
                    }
            }
            // 0x32 adds the countdownText bit 0x2. Its LiveData sits in viewModelSendState, and
            // the value becomes sendCodeButton's text.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.countdownText
                        viewModelSendState = viewModel.getCountdownText();
                    }
                    updateLiveDataRegistration(1, viewModelSendState);


                    if (viewModelSendState != null) {
                        // read viewModel.countdownText.getValue()
                        viewModelSendStateGet = viewModelSendState.getValue();
                    }
            }
            // 0x34 adds the phoneDisplay bit 0x4. The value is a CharSequence and feeds
            // messageTextView one way, with no watcher writing back.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneDisplay
                        viewModelMessage = viewModel.getPhoneDisplay();
                    }
                    updateLiveDataRegistration(2, viewModelMessage);


                    if (viewModelMessage != null) {
                        // read viewModel.phoneDisplay.getValue()
                        viewModelMessageGet = viewModelMessage.getValue();
                    }
            }
            // 0x38 adds the code bit 0x8; the value goes into codeEditText.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.code
                        viewModelCode = viewModel.getCode();
                    }
                    updateLiveDataRegistration(3, viewModelCode);


                    if (viewModelCode != null) {
                        // read viewModel.code.getValue()
                        viewModelCodeGet = viewModelCode.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeEditText, viewModelCodeGet);
        }
        // Only a full refresh installs the two text watchers and the two click listeners, so a new
        // model keeps the ones already attached, which always read the current mViewModel.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeWatcher);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneWatcher);
            this.sendCodeButton.setOnClickListener(mCallback1);
            this.loginButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // setText skips text that already matches, so the echo after phoneWatcher writes does
            // not move the cursor or loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneEditText, viewModelPhoneGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sendCodeButton, viewModelSendStateGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageTextView, viewModelMessageGet);
        }
    }
    /**
     * After codeEditText changes, its text is stored in the model's code LiveData. That sets bit
     * 0x8, and the rebind then finds equal text.
     */
    private androidx.databinding.InverseBindingListener codeWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.code
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(codeEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.code
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCode = null;
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel.code != null
            boolean viewModelCodeJavaLangObjectNull = false;



            // The model is read once into a local; if it or its code LiveData is null, the typed
            // code is not stored.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelCode = viewModel.getCode();

                viewModelCodeJavaLangObjectNull = (viewModelCode) != (null);
                if (viewModelCodeJavaLangObjectNull) {




                    viewModelCode.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Mirrors codeWatcher for phoneEditText and the phone LiveData in slot 0; the edit is dropped
     * when the model or its LiveData is null.
     */
    private androidx.databinding.InverseBindingListener phoneWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phone
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhone = null;
            // viewModel.phone != null
            boolean viewModelPhoneJavaLangObjectNull = false;
            // viewModel
            LoginViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPhone = viewModel.getPhone();

                viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
                if (viewModelPhoneJavaLangObjectNull) {




                    viewModelPhone.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // callback impls: 1 sends the code, 2 logs in
    @Override
    public final void _internalCallbackOnClick(int actionListener, android.view.View callbackArg_0) {
        // Any other callback number does nothing.
        if (actionListener == 1) {
            // viewModel.sendCode()
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoginViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            // With no model set, a tap on sendCodeButton does nothing.
            if (viewModelJavaLangObjectNull) {


                viewModel.sendCode();
            }
        }
        else if (actionListener == 2) {
            // viewModel.login()
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            LoginViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            // With no model set, a tap on loginButton does nothing.
            if (viewModelJavaLangObjectNull) {


                viewModel.login();
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.phone
        flag 1 (0x2L): viewModel.countdownText
        flag 2 (0x4L): viewModel.phoneDisplay
        flag 3 (0x8L): viewModel.code
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
