/*
 * Binds my_refund_request_activity to a MyRefundRequestViewModel, setting only the progress bar's
 * visibility. A rebind is asked for in two ways: setViewModel sets bit 0x2, and a change in the
 * observed LiveData reaches onFieldChange and sets 0x1. Either way executeBindings clears the
 * flags, re-registers slot 0 on the current view model's loadingState and sets the bar's
 * visibility from its value, whichever bits were set.
 */
package galbedex.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import galbedex.lib.R;
import galbedex.lib.ui.order.MyRefundRequestViewModel;

/**
 * Binding of my_refund_request_activity: the request list, and a progress bar shown while the view
 * model's loadingState (slot 0) is true.
 */
public class MyRefundRequestActivityBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }

    @NonNull
    public final ConstraintLayout titleBar;
    @NonNull
    public final AppCompatImageView ivBack;
    @NonNull
    public final AppCompatTextView tvTitle;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProgressBar progressBar;

    @Nullable
    protected MyRefundRequestViewModel viewModel;

    /** 0x1 loadingState, 0x2 view model, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    public MyRefundRequestActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five ids of sViewsWithIds at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private MyRefundRequestActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local slot; executeBindings registers loadingState in slot 0.
        super(bindingComponent, root, 1);
        this.titleBar = (ConstraintLayout) bindings[1];
        this.ivBack = (AppCompatImageView) bindings[2];
        this.tvTitle = (AppCompatTextView) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
        this.progressBar = (ProgressBar) bindings[5];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public MyRefundRequestViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable MyRefundRequestViewModel viewModel) {
        this.viewModel = viewModel;
        // mDirtyFlags is only read or written inside synchronized (this), so a setter and a
        // running executeBindings do not lose each other's bits.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // 6 is the same id that setVariable accepts for the view model.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; since executeBindings tests no bits, any nonzero value
            // means the same full pass.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction, as the field starts at -1 and invalidateAll sets 0x4, until
            // executeBindings clears it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (6 == variableId) {
            // A value of another type throws ClassCastException here rather than returning false.
            setViewModel((MyRefundRequestViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 (loadingState) with field id 0 counts; returning true makes the base class
        // request a rebind.
        if (localFieldId != 0 || fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the view model is read, so a change that arrives mid-pass sets a bit
            // again and leads to another pass.
            mDirtyFlags = 0;
        }
        MyRefundRequestViewModel viewModel = this.viewModel;
        MutableLiveData<Boolean> loading = viewModel != null ? viewModel.loadingState() : null;
        // Passing null when there is no view model drops the observation of any earlier
        // loadingState.
        updateLiveDataRegistration(0, loading);
        // safeUnbox turns null into false: with no view model, or loadingState holding null, the
        // bar is GONE.
        boolean visible = safeUnbox(loading != null ? loading.getValue() : null);
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
