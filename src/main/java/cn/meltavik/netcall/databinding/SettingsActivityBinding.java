/*
 * Keeps the settings screen in step with a SettingsViewModel. The constructor maps the inflated
 * views into slots and asks for a first full bind. Setters and LiveData changes set bits in
 * mDirtyFlags. executeBindings takes and clears those bits under the lock and refreshes only the
 * views whose bits are set. The email and loggedIn LiveData are observed in slots 0 and 1, and the
 * click listeners are method references taken from the current view model.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.settings.SettingsViewModel;

import com.github.widget.textview.RoundTextView;

/**
 * Binding of settings_activity. Observes the view model's email (slot 0) and loggedIn (slot 1):
 * the email row shows the email and is visible only while loggedIn is true. The privacy and
 * agreement rows call the view model's onPrivacyClick / onAgreementClick.
 */
public class SettingsActivityBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 are the tagged views (binding_1..binding_4); 5 to 7 are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 5);
        sViewsWithIds.put(R.id.tvDeleteAccount, 6);
        sViewsWithIds.put(R.id.btnLogout, 7);
    }

    @NonNull
    public final LinearLayout llUserInfo;
    @NonNull
    public final AppCompatTextView tvEmail;
    @NonNull
    public final AppCompatTextView tvPrivacy;
    @NonNull
    public final AppCompatTextView tvAgreement;
    @NonNull
    public final AppCompatImageView ivBack;
    @NonNull
    public final AppCompatTextView tvDeleteAccount;
    @NonNull
    public final RoundTextView btnLogout;

    @Nullable
    protected SettingsViewModel viewModel;

    /** 0x1 email, 0x2 loggedIn, 0x4 view model, 0x8 full rebind. */
    private long mDirtyFlags = -1L;

    public SettingsActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot array has 8 entries: the root at 0, the tagged views at 1 to 4 and the
        // id-mapped views at 5 to 7, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private SettingsActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed LiveData slots, email and loggedIn.
        super(bindingComponent, root, 2);
        this.llUserInfo = (LinearLayout) bindings[1];
        this.tvEmail = (AppCompatTextView) bindings[2];
        this.tvPrivacy = (AppCompatTextView) bindings[3];
        this.tvAgreement = (AppCompatTextView) bindings[4];
        this.ivBack = (AppCompatImageView) bindings[5];
        this.tvDeleteAccount = (AppCompatTextView) bindings[6];
        this.btnLogout = (RoundTextView) bindings[7];
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.llUserInfo.setTag(null);
        this.tvEmail.setTag(null);
        this.tvPrivacy.setTag(null);
        this.tvAgreement.setTag(null);
        setRootTag(root);
        // Only the full-rebind bit is left set, so the first executeBindings runs all three blocks
        // even before a view model is set.
        invalidateAll();
    }

    @Nullable
    public SettingsViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable SettingsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x4 is in all three masks (0xd, 0xe, 0xc), so a new view model re-reads both
            // LiveData fields and replaces both listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // 6 is the viewModel variable, as in the other bindings.
        if (6 == variableId) {
            setViewModel((SettingsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes (field id 0) mark the binding dirty; localFieldId 0 is the
        // email slot, and any other id is taken as loggedIn.
        if (fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and zeroed inside the lock, so a change that arrives during the
            // bind sets fresh bits and is bound on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsViewModel viewModel = this.viewModel;
        // Mask 0xd covers email, view model or full rebind; a loggedIn change alone (0x2) skips
        // this block.
        if ((dirtyFlags & 0xdL) != 0) {
            MutableLiveData<String> email = viewModel != null ? viewModel.getEmail() : null;
            // Re-registering moves the slot 0 observer to the current view model's LiveData, or
            // drops it when there is none.
            updateLiveDataRegistration(0, email);
            TextViewBindingAdapter.setText(this.tvEmail, email != null ? email.getValue() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            MutableLiveData<Boolean> loggedIn = viewModel != null ? viewModel.getLoggedIn() : null;
            updateLiveDataRegistration(1, loggedIn);
            // A null view model, LiveData or value unboxes to false, so before setViewModel the
            // row is GONE.
            boolean visible = safeUnbox(loggedIn != null ? loggedIn.getValue() : null);
            this.llUserInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The listeners depend only on the view model, so only its bit or a full rebind replaces
        // them.
        if ((dirtyFlags & 0xcL) != 0) {
            // The rows call the view model only while one is set.
            this.tvPrivacy.setOnClickListener(viewModel == null ? null : viewModel::onPrivacyClick);
            this.tvAgreement.setOnClickListener(viewModel == null ? null : viewModel::onAgreementClick);
        }
    }
}
