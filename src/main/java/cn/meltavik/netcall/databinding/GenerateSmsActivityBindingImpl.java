/*
 * Binds the SMS-generation screen's three text inputs to a GenerateSmsViewModel in both
 * directions. Each bit in mDirtyFlags marks one source that must be pushed to the views: the
 * content, phone or name LiveData, the view model itself, or everything. setViewModel, the
 * LiveData change handlers and invalidateAll set bits and request a rebind, and executeBindings
 * later uses them up in one pass. Text typed into etContent, etName and etNumber flows back
 * through three InverseBindingListener fields into the matching MutableLiveData, which sets a bit
 * again and schedules a rebind that finds the same text.
 */
package cn.meltavik.netcall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GenerateSmsActivityBindingImpl extends GenerateSmsActivityBinding  {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression, each mapped to its own slot in the
        // bindings array: 4 to 7, after the root at 0 and the three bound inputs at 1 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.meltavik.netcall.R.id.topView, 4);
        sViewsWithIds.put(cn.meltavik.netcall.R.id.ivBack, 5);
        sViewsWithIds.put(cn.meltavik.netcall.R.id.tvTitle, 6);
        sViewsWithIds.put(cn.meltavik.netcall.R.id.btnGenerate, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public GenerateSmsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an 8-slot array, one slot per view the
        // binding holds, which the private constructor then casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GenerateSmsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields, matching the LiveData slots 0 to 2 used
        // by updateLiveDataRegistration and onFieldChange; raising the count means adding a slot
        // and a case in both.
        super(bindingComponent, root, 3
            , (com.github.widget.textview.RoundTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.view.View) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // Clearing the tags removes the markers the layout set so mapBindings could find these
        // views, leaving the tags free for other use.
        this.etContent.setTag(null);
        this.etName.setTag(null);
        this.etNumber.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so the first bind covers everything; the field initializer's all-ones value is
        // replaced here by 0x10 alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x10 on its own selects every block in
                // executeBindings, because every mask tested there includes that bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has not yet consumed a change; it zeroes the
            // field when it runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is taken; any other id returns false, which tells the caller the
        // value was not applied.
        if (6 == variableId) {
            setViewModel((cn.meltavik.netcall.ui.simulation.GenerateSmsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.meltavik.netcall.ui.simulation.GenerateSmsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 makes all three LiveData blocks in executeBindings reread from the new
            // model, but it does not reinstall the text watchers, since 0x8 & 0x10 is 0.
            mDirtyFlags |= 0x8L;
        }
        // Tells any observers of this binding that variable 6 changed; the views are only updated
        // later, by the rebind requested next.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 content, 1 phone, 2
        // name. Any other slot returns false, and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onNoteChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onPhoneChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onTitleChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onNoteChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNote, int fieldId) {
        // LiveData changes arrive with BR._all, so other field ids are ignored; returning true
        // lets ViewDataBinding request a rebind.
        if (fieldId == cn.meltavik.netcall.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == cn.meltavik.netcall.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onPhoneChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhone, int fieldId) {
        if (fieldId == cn.meltavik.netcall.BR._all) {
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
            // The flags are copied and cleared under the lock, so a change that arrives while the
            // views are being updated sets a fresh bit and gets its own pass instead of being
            // wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNoteGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelNote = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPhone = null;
        java.lang.String viewModelTitleGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTitle = null;
        cn.meltavik.netcall.ui.simulation.GenerateSmsViewModel viewModel = mViewModel;
        java.lang.String viewModelPhoneGetValue = null;

        // 0x1f covers all five bits, so this skips every read only when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is the content bit 0x1 plus the view-model bit 0x8 plus the full bit 0x10. A
            // phone-only change sets 0x2, and 0x2 & 0x19 is 0, so content is not reread.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.content
                        viewModelNote = viewModel.getContent();
                    }
                    // Called even when viewModelNote is null, so a removed or replaced model's old
                    // LiveData stops being observed in slot 0.
                    updateLiveDataRegistration(0, viewModelNote);


                    // If the model or its LiveData is null, the text stays null and setText below
                    // writes it as it is.
                    if (viewModelNote != null) {
                        // read viewModel.content.getValue()
                        viewModelNoteGet = viewModelNote.getValue();
                    }
            }
            // 0x1a is the phone bit 0x2 plus 0x8 and 0x10; the result goes to etNumber.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phone
                        viewModelPhone = viewModel.getPhone();
                    }
                    updateLiveDataRegistration(1, viewModelPhone);


                    if (viewModelPhone != null) {
                        // read viewModel.phone.getValue()
                        viewModelPhoneGetValue = viewModelPhone.getValue();
                    }
            }
            // 0x1c is the name bit 0x4 plus 0x8 and 0x10. The name LiveData is held in
            // viewModelTitle and its value goes to etName.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.name
                        viewModelTitle = viewModel.getName();
                    }
                    updateLiveDataRegistration(2, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.name.getValue()
                        viewModelTitleGet = viewModelTitle.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is equal, so the
            // value echoed back after typing does not reset the cursor or start another round.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etContent, viewModelNoteGet);
        }
        // Watchers are installed only on a full invalidation, that is the first bind and each
        // later invalidateAll; the adapter replaces the previous watcher instead of adding a
        // second one.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etContent, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputWatcherOne);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputWatcherTwo);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneWatcher);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etName, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etNumber, viewModelPhoneGetValue);
        }
    }
    /**
     * Runs after etContent's text changes and stores it as a String in the model's content
     * LiveData. That setValue sets bit 0x1 through onNoteChanged, and the rebind that follows
     * finds equal text.
     */
    private androidx.databinding.InverseBindingListener inputWatcherOne = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.content
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etContent);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.content != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModel.content
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelContent = null;
            // viewModel
            cn.meltavik.netcall.ui.simulation.GenerateSmsViewModel viewModel = mViewModel;



            // mViewModel is read once into a local, so both checks and the write use the same
            // model; if the model or its LiveData is null, the edit is dropped.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelContent = viewModel.getContent();

                viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
                if (viewModelContentJavaLangObjectNull) {




                    viewModelContent.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same path as inputWatcherOne, but it carries etName's text into the model's name LiveData,
     * observed in slot 2.
     */
    private androidx.databinding.InverseBindingListener inputWatcherTwo = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.name
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etName);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.name
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
            // viewModel
            cn.meltavik.netcall.ui.simulation.GenerateSmsViewModel viewModel = mViewModel;
            // viewModel.name != null
            boolean viewModelNameJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelName = viewModel.getName();

                viewModelNameJavaLangObjectNull = (viewModelName) != (null);
                if (viewModelNameJavaLangObjectNull) {




                    viewModelName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Carries etNumber's text into the phone LiveData, observed in slot 1; a null model or
     * LiveData drops the edit.
     */
    private androidx.databinding.InverseBindingListener phoneWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etNumber);
            // localize variables for thread safety
            // viewModel
            cn.meltavik.netcall.ui.simulation.GenerateSmsViewModel viewModel = mViewModel;
            // viewModel.phone != null
            boolean viewModelPhoneJavaLangObjectNull = false;
            // viewModel.phone
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhone = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.content
        flag 1 (0x2L): viewModel.phone
        flag 2 (0x4L): viewModel.name
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
