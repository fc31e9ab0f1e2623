/*
 * Connects the add-contact screen to an AddContactViewModel in both directions. A change to one of
 * the three LiveData values reaches onFieldChange, which sets a bit in mDirtyFlags. setViewModel
 * and invalidateAll also set bits and ask for a rebind. executeBindings then takes and clears the
 * bits and refreshes only the views whose mask matches. Edits in the two text fields flow back
 * through nameWatcher and phoneWatcher. A click on the submit view arrives at
 * _internalCallbackOnClick through mCallback1. Each listener reads mViewModel when it fires, so a
 * new model needs no re-wiring.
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
import cn.meltavik.netcall.ui.contact.AddContactViewModel;

/**
 * Binding for add_contact_activity: name and phone are two-way with the view model, the progress
 * bar follows loading, and the submit button calls viewModel.submit.
 */
public class AddContactActivityBinding extends ViewDataBinding implements cn.meltavik.netcall.generated.callback.OnClickListener.Listener {

    /**
     * The back image has no binding tag, so its layout id maps it to slot 5, after the root and
     * the four tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backImageView, 5);
    }

    @NonNull
    public final AppCompatImageView backImageView;

    @NonNull
    public final AppCompatEditText etPhone;

    @NonNull
    private final ConstraintLayout mboundView0;

    @NonNull
    private final AppCompatEditText etName;

    @NonNull
    private final AppCompatTextView submitButton;

    @NonNull
    private final ProgressBar progressBar;

    @Nullable
    private final View.OnClickListener mCallback1;

    @Nullable
    protected AddContactViewModel mViewModel;

    /**
     * 0x1 name, 0x2 phone, 0x4 loading, 0x8 view model, 0x10 full rebind.
     */
    private long mDirtyFlags = -1L;

    public AddContactActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: root 0, tagged views 1 to 4, backImageView 5 by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private AddContactActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed LiveData: 0 name, 1 phone, 2 loading.
        super(bindingComponent, root, 3);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.etName = (AppCompatEditText) bindings[1];
        this.etName.setTag(null);
        this.etPhone = (AppCompatEditText) bindings[2];
        this.etPhone.setTag(null);
        this.submitButton = (AppCompatTextView) bindings[3];
        this.submitButton.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.backImageView = (AppCompatImageView) bindings[5];
        setRootTag(root);
        mCallback1 = new cn.meltavik.netcall.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting flags with only the full-rebind bit 0x10. Every mask in
        // executeBindings includes that bit, so the first pass binds all views and attaches the
        // watchers and the click relay.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Only variable id 6, the view model, is accepted, and any other id returns false and changes
     * nothing. An object of the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (6 == variableId) {
            setViewModel((AddContactViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * The model is stored before bit 0x8 is raised, so the pass that sees the bit reads the new
     * model. All three masks include 0x8, so every LiveData is fetched again from that model and
     * registered again.
     */
    public void setViewModel(@Nullable AddContactViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public AddContactViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The local id is the registration slot (0 name, 1 phone, 2 loading) and becomes the dirty
     * bit. For example, a loading change arrives as slot 2 and sets 1 << 2 = 0x4. Returning true
     * has the runtime request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != cn.meltavik.netcall.BR._all || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags in one locked step. A change that lands while the views are
        // being set raises bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddContactViewModel viewModel = mViewModel;
        String name = null;
        String phone = null;
        boolean loading = false;

        // Mask 0x19 combines name 0x1, view model 0x8 and full rebind 0x10. A phone change alone
        // sets 0x2, which fails this test and 0x1c but passes 0x1a, so only the phone field is
        // refreshed. Re-registering slot 0 moves the observer to the current model's LiveData, and
        // with no model the slot is cleared.
        if ((dirtyFlags & 0x19L) != 0) {
            LiveData<String> viewModelName = viewModel != null ? viewModel.getName() : null;
            updateLiveDataRegistration(0, viewModelName);
            name = viewModelName != null ? viewModelName.getValue() : null;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            LiveData<String> viewModelPhone = viewModel != null ? viewModel.getPhone() : null;
            updateLiveDataRegistration(1, viewModelPhone);
            phone = viewModelPhone != null ? viewModelPhone.getValue() : null;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            LiveData<Boolean> viewModelLoading = viewModel != null ? viewModel.getLoading() : null;
            updateLiveDataRegistration(2, viewModelLoading);
            // A missing model, a missing LiveData or a null value all unbox to false, which hides
            // the progress bar.
            loading = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
        }

        if ((dirtyFlags & 0x19L) != 0) {
            // A watcher that has just copied this field's text into the model leads back here.
            // setText leaves the field alone when the text is unchanged, so the cursor stays put
            // and the loop ends.
            TextViewBindingAdapter.setText(etName, name);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(etPhone, phone);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        // Watchers and the click listener are attached once, on the full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(etName, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, nameWatcher);
            TextViewBindingAdapter.setTextWatcher(etPhone, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, phoneWatcher);
            submitButton.setOnClickListener(mCallback1);
        }
    }

    /**
     * Copies edited name text into viewModel.name.
     */
    private final InverseBindingListener nameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The model is read at each edit. With no model, or with a null name LiveData, the
            // edit stays only in the view.
            AddContactViewModel viewModel = mViewModel;
            MutableLiveData<String> viewModelName = viewModel != null ? viewModel.getName() : null;
            if (viewModelName != null) {
                viewModelName.setValue(TextViewBindingAdapter.getTextString(etName));
            }
        }
    };

    /**
     * Copies edited phone text into viewModel.phone.
     */
    private final InverseBindingListener phoneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            AddContactViewModel viewModel = mViewModel;
            MutableLiveData<String> viewModelPhone = viewModel != null ? viewModel.getPhone() : null;
            if (viewModelPhone != null) {
                viewModelPhone.setValue(TextViewBindingAdapter.getTextString(etPhone));
            }
        }
    };

    // callback 1: viewModel.submit(view)
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The source id goes unchecked because mCallback1 is the only relay. A click before a
        // model is set does nothing.
        AddContactViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.submit(callbackArg_0);
        }
    }
}
