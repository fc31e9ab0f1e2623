/*
 * Binds one permission_item row from two inputs set directly by code: a PermissionItem and an
 * allowed flag. Each setter records its bit in mDirtyFlags and requests a rebind; executeBindings
 * takes and clears the flags, then rewrites only the views whose input changed, using masks that
 * also include the full-rebind bit. Nothing is observed and setVariable accepts no id, so the
 * setters are the only way in.
 */
package galbedex.lib.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import galbedex.lib.R;
import galbedex.lib.entity.PermissionItem;

/**
 * Binding of permission_item: shows the item's title and description, and whether the permission
 * is allowed.
 */
public class PermissionItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvName, 1);
        sViewsWithIds.put(R.id.tvDesc, 2);
        sViewsWithIds.put(R.id.tvState, 3);
        sViewsWithIds.put(R.id.ivArrow, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    @NonNull
    public final AppCompatTextView tvName;
    @NonNull
    public final AppCompatTextView tvDesc;
    @NonNull
    public final AppCompatTextView tvState;
    @NonNull
    public final AppCompatImageView ivArrow;
    @NonNull
    public final View divider;

    @Nullable
    protected PermissionItem item;
    protected boolean allowed;

    /** 0x1 item, 0x2 allowed, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    public PermissionItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five ids at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private PermissionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed slots: changes inside a PermissionItem show only after setItem is called
        // again.
        super(bindingComponent, root, 0);
        this.tvName = (AppCompatTextView) bindings[1];
        this.tvDesc = (AppCompatTextView) bindings[2];
        this.tvState = (AppCompatTextView) bindings[3];
        this.ivArrow = (AppCompatImageView) bindings[4];
        this.divider = (View) bindings[5];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static PermissionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates permission_item with the default DataBindingComponent from DataBindingUtil and
        // returns its binding.
        return ViewDataBinding.<PermissionItemBinding>inflateInternal(inflater, R.layout.permission_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public PermissionItem getItem() {
        return item;
    }

    public void setItem(@Nullable PermissionItem item) {
        this.item = item;
        synchronized (this) {
            // Marks only 0x1, so the next pass refreshes title and description but not the state
            // text.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public boolean getAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies in both masks of executeBindings (0x5 and 0x6), so a full pass rewrites all
            // three texts.
            mDirtyFlags = 0x4L;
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
        // Returning false means no variable can be set by id; item and allowed must go through
        // their setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared under the lock, so bits set during the pass are kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after only setAllowed, dirtyFlags is 0x2; 0x2 & 0x5 is 0, so name and
        // description are left alone, while 0x2 & 0x6 is 0x2 and the state text is rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            PermissionItem item = this.item;
            // A null item clears both texts.
            TextViewBindingAdapter.setText(this.tvName, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.tvDesc, item != null ? item.getDescription() : null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // allowed starts false, so the first pass shows perm_not_allowed until
            // setAllowed(true) is called.
            this.tvState.setText(allowed ? R.string.perm_allowed : R.string.perm_not_allowed);
        }
    }
}
