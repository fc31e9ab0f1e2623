/*
 * Two-way binds the name and phone edit texts of this screen to LiveData in GenerateCallViewModel.
 * Model to view: setViewModel and the LiveData callbacks set dirty bits (0x1 phone, 0x2 name, 0x4
 * new model, 0x8 everything), and executeBindings copies the current values into the fields. View
 * to model: watchers installed on the first full pass call nameWatcher or phoneWatcher, which read
 * the field's text and setValue it into the matching LiveData. That setValue comes back through
 * onFieldChange, marks the field dirty and leads to a rebind that writes the same text back.
 */
package cn.meltavik.netcall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.simulation.GenerateCallViewModel;

public class GenerateCallActivityBindingImpl extends GenerateCallActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Views with an id but no binding expression, placed in slots 3 to 6 after the tagged root
     * (0), etName (1) and etPhone (2).
     */
    @Nullable
    private static final android.util.SparseIntArray VIEIdsWithIds;

    static {
        INCLUDES = null;
        VIEIdsWithIds = new android.util.SparseIntArray();
        VIEIdsWithIds.put(R.id.topView, 3);
        VIEIdsWithIds.put(R.id.ivBack, 4);
        VIEIdsWithIds.put(R.id.tvTitle, 5);
        VIEIdsWithIds.put(R.id.btnGenerate, 6);
    }

    /**
     * Every bit is set until the constructor's invalidateAll replaces it with 0x8; all access
     * happens under synchronized (this).
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public GenerateCallActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots, numbered 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root,7, INCLUDES, VIEIdsWithIds));
    }

    private GenerateCallActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed slots: 0 for phone and 1 for name, matching the updateLiveDataRegistration
        // calls in executeBindings.
        super(bindingComponent, root, 2
                , (com.github.widget.textview.RoundTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (android.view.View) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        );
        // Only the views found by binding tag need their tags cleared; those in slots 3 to 6 were
        // found by id.
        this.etName.setTag(null);
        this.etPhone.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough, since it lies in both masks 0xd and 0xe and also gates the
                // watcher setup.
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
        if (6 == variableId) {
            setViewModel((GenerateCallViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GenerateCallViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPhone((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelName, int fieldId) {
        // Only whole-value changes (fieldId 0) set the name bit 0x2; returning true asks for a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhone(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhone, int fieldId) {
        // Same as for name, with bit 0x1 for phone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears in one locked step, so edits arriving during this pass get a pass
            // of their own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNameGetValue = null;
        java.lang.String viewModelPhoneGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelName = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPhone = null;
        GenerateCallViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {

                // 0xd is 0x8|0x4|0x1 and covers phone, and 0xe is 0x8|0x4|0x2 and covers name.
                // Example: typing in etName gives 0x2, so only the name branch below runs.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.phone
                            viewModelPhone = viewModel.getPhone();
                        }
                        // Registering slot 0 with the current LiveData, or with null, keeps it
                        // tied to the present model.
                        updateLiveDataRegistration(0, viewModelPhone);

                        if (viewModelPhone != null) {
                            // read viewModel.phone.getValue()
                            viewModelPhoneGetValue = viewModelPhone.getValue();
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.name
                            viewModelName = viewModel.getName();
                        }
                        updateLiveDataRegistration(1, viewModelName);

                        if (viewModelName != null) {
                            // read viewModel.name.getValue()
                            viewModelNameGetValue = viewModelName.getValue();
                        }
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // TextViewBindingAdapter.setText leaves the field alone when the text is unchanged, so
            // the echo of nameWatcher's setValue does not set the text again.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etName, viewModelNameGetValue);
        }
        // Watchers are attached only on a full pass; nameWatcher and phoneWatcher go in as the
        // text-change listener, and the three null hooks mean no other text callbacks are added.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameWatcher);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneWatcher);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null phone leaves the field empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPhone, viewModelPhoneGetValue);
        }
    }

    /**
     * Copies etName's current text into viewModel.getName(), and does nothing when the model or
     * its LiveData is null. LiveData.setValue must run on the main thread, where the field reports
     * its text changes.
     */
    private androidx.databinding.InverseBindingListener nameWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.name.getValue()
            //         is viewModel.name.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etName);
            // localize variables for thread safety
            // viewModel.name
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
            GenerateCallViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.name != null
            boolean viewModelNameJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelName = viewModel.getName();
                viewModelNameJavaLangObjectNull = (viewModelName) != (null);
                if (viewModelNameJavaLangObjectNull) {

                    viewModelName.setValue(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Copies etPhone's current text into viewModel.getPhone(), and does nothing when the model or
     * its LiveData is null.
     */
    private androidx.databinding.InverseBindingListener phoneWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone.getValue()
            //         is viewModel.phone.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etPhone);
            // localize variables for thread safety
            // viewModel.phone
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhone = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phone != null
            boolean viewModelPhoneJavaLangObjectNull = false;
            // viewModel
            GenerateCallViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelPhone = viewModel.getPhone();
                viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
                if (viewModelPhoneJavaLangObjectNull) {

                    viewModelPhone.setValue(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
}
