/*
 * Binds one refund_request_item row to a RefundRequest, filling tvOrderId from the item's order id
 * and exposing tvTime and tvStatus as plain fields. setItem records a bit and requests a rebind;
 * executeBindings clears the flags and rewrites the order id on every pass, whichever bits are
 * set. Nothing is observed and setVariable accepts no id, so setItem is the only way to bind an
 * item.
 */
package galbedex.lib.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import galbedex.lib.R;
import galbedex.lib.entity.RefundRequest;

/**
 * Binding of refund_request_item: shows the request's order id; the page sets time and status.
 */
public class RefundRequestItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvOrderId, 1);
        sViewsWithIds.put(R.id.tvTime, 2);
        sViewsWithIds.put(R.id.tvStatus, 3);
    }

    @NonNull
    public final AppCompatTextView tvOrderId;
    @NonNull
    public final AppCompatTextView tvTime;
    @NonNull
    public final AppCompatTextView tvStatus;

    @Nullable
    protected RefundRequest item;

    /**
     * Starts at -1 so hasPendingBindings is true before the first pass; bit 0x1 is the item and
     * 0x2 the full rebind, unlike the 0x4 of the other bindings here.
     */
    private long mDirtyFlags = -1L;

    public RefundRequestItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and the three ids at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private RefundRequestItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed slots: a change inside the RefundRequest shows only after setItem is called
        // again.
        super(bindingComponent, root, 0);
        this.tvOrderId = (AppCompatTextView) bindings[1];
        this.tvTime = (AppCompatTextView) bindings[2];
        this.tvStatus = (AppCompatTextView) bindings[3];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static RefundRequestItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates refund_request_item with the default DataBindingComponent from DataBindingUtil.
        return ViewDataBinding.<RefundRequestItemBinding>inflateInternal(inflater, R.layout.refund_request_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public RefundRequest getItem() {
        return item;
    }

    public void setItem(@Nullable RefundRequest item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is this binding's full-rebind bit; any nonzero value gives the same pass.
            mDirtyFlags = 0x2L;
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
        // No variable is accepted by id; items come in through setItem.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared without being read, since the single update runs on every pass.
            mDirtyFlags = 0;
        }
        RefundRequest item = this.item;
        // A null item clears the order id text.
        TextViewBindingAdapter.setText(this.tvOrderId, item != null ? item.getOrderId() : null);
    }
}
