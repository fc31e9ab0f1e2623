/*
 * Binds the main screen's four bottom-tab icons to a MainViewModel's current-tab LiveData. Each
 * icon shows a checked or unchecked drawable depending on that value, and each icon click writes
 * its tab index back to the view model. Three events set bits in a shared dirtyFlags mask, all
 * under the instance lock: a LiveData change, a new view model, and a full invalidate.
 * executeBindings then takes and clears that mask and redraws only what those bits require. Tab
 * values map 0 to dial (homeIcon), 1 to contact (messageIcon), 2 to call record (mineIcon) and 3
 * to mine (settingsIcon).
 */
package cn.meltavik.netcall.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.click.PositionClickListener;
import cn.meltavik.netcall.ui.main.MainViewModel;

public class MainActivityBindingImpl extends MainActivityBinding implements PositionClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Bit 1 means the observed current-tab LiveData changed, bit 2 means a new view model was set,
     * and bit 4 comes from invalidateAll; reads and writes happen inside synchronized (this).
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        // Maps view ids that have no binding expression to their slots in the mapBindings array,
        // so container and layoutBottom land at indexes 5 and 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.layoutBottom, 6);
    }

    public MainActivityBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // Seven slots: index 0 is the root layout, 1 to 4 are the tab icons, and 5 and 6 come from
        // sViewsWithIds.
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    private MainActivityBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // The 1 is the number of observable local fields this binding tracks, matching the single
        // LiveData registered at slot 0 in executeBindings.
        super(component, root, 1, (FrameLayout) objects[5], (ConstraintLayout) objects[6], (AppCompatImageView) objects[1], (AppCompatImageView) objects[2], (AppCompatImageView) objects[3], (AppCompatImageView) objects[4]);
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) objects[0];
        // Clears the tags that were used to find these views while mapping, so they no longer
        // carry binding markers.
        rootLayout.setTag(null);
        homeIcon.setTag(null);
        messageIcon.setTag(null);
        mineIcon.setTag(null);
        settingsIcon.setTag(null);
        setRootTag(root);

        // The number given to each listener is the position passed back to
        // _internalCallbackOnClick; for example mCallback2 (position 1) goes on homeIcon and
        // selects tab 0.
        mCallback1 = new PositionClickListener(this, 4);
        mCallback3 = new PositionClickListener(this, 2);
        mCallback4 = new PositionClickListener(this, 3);
        mCallback2 = new PositionClickListener(this, 1);
        // Sets bit 4 so the first executeBindings attaches the click listeners and draws every
        // icon.
        invalidateAll();
    }

    /**
     * Only field id 0 marks the LiveData as dirty (bit 1); any other id reports no change, so no
     * rebind follows.
     */
    private boolean onChangeLiveData(MutableLiveData<Integer> data, int position) {
        if (position == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    // Click positions 1..4 select tabs 0..3
    @Override
    public final void _internalCallbackOnClick(final int position, final View v) {
        switch (position) {
            case 1: {
                final MainViewModel viewModel = this.viewModel;
                // Clicks that arrive while no view model is set are ignored.
                final boolean callBackFlag = position != 0 ? viewModel != null : false;
                if (callBackFlag) {
                    viewModel.setCurrentTab(0);
                    break;
                }
                break;
            }
            case 2: {
                final MainViewModel viewModel2 = this.viewModel;
                final boolean callBackFlag2 = position != 0 ? viewModel2 != null : false;
                if (callBackFlag2) {
                    viewModel2.setCurrentTab(1);
                    break;
                }
                break;
            }
            case 3: {
                final MainViewModel viewModel3 = this.viewModel;
                final boolean callBackFlag3 = position != 0 ? viewModel3 != null : false;
                if (callBackFlag3) {
                    viewModel3.setCurrentTab(2);
                    break;
                }
                break;
            }
            case 4: {
                final MainViewModel viewModel4 = this.viewModel;
                final boolean callBackFlag4 = position != 0 ? viewModel4 != null : false;
                if (callBackFlag4) {
                    viewModel4.setCurrentTab(3);
                    break;
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Copies and clears the mask under the lock, so a change arriving during binding sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final MainViewModel viewModel = this.viewModel;
        // Any of bits 1, 2 or 4 means the tab value must be read again and all four drawables
        // recomputed.
        final long viewModelDirtyFlags = dirtyFlags & 7L;
        int currentTabValue = 0;
        Drawable contactDrawable = null, callRecordDrawable = null, dialDrawable = null, mineDrawable = null;
        if (viewModelDirtyFlags != 0L) {
            LiveData<Integer> currentTab = null;
            if (viewModel != null) {
                currentTab = viewModel.getCurrentTab();
            }
            // Re-registers slot 0 on the current LiveData, which moves the observer whenever the
            // view model or its LiveData changes.
            this.updateLiveDataRegistration(0, currentTab);
            // A missing view model or a null value unboxes to 0, so the dial tab is shown as
            // selected.
            currentTabValue = ViewDataBinding.safeUnbox(currentTab != null ? currentTab.getValue() : null);
            final boolean isCallRecordTab = currentTabValue == 2, isDialTab = currentTabValue == 0, isMineTab = currentTabValue == 3, isContactTab = currentTabValue == 1;
            if (viewModelDirtyFlags != 0L) {
                dirtyFlags = (isCallRecordTab) ? (dirtyFlags | 0x10L) : (dirtyFlags | 0x8L);
            }
            int contactIconRes = 0;
            if ((dirtyFlags & 7L) != 0L) {
                dirtyFlags = (isDialTab ? (dirtyFlags | 0x40L) : (dirtyFlags | 0x20L));
            }
            if ((dirtyFlags & 7L) != 0L) {
                dirtyFlags = (isMineTab ? (dirtyFlags | 0x400L) : (dirtyFlags | 0x200L));
            }
            if ((dirtyFlags & 7L) != 0L) {
                dirtyFlags = (isContactTab ? (dirtyFlags | 0x100L) : (dirtyFlags | 0x80L));
            }
            // Example: with currentTabValue 2, mineIcon gets ic_tab_call_record_checked and the
            // other three icons get their unchecked drawables.
            final Drawable callRecordIcon = AppCompatResources.getDrawable(this.mineIcon.getContext(), isCallRecordTab ? R.drawable.ic_tab_call_record_checked : R.drawable.ic_tab_call_record_uncheck);
            final Drawable dialIcon = AppCompatResources.getDrawable(this.homeIcon.getContext(), isDialTab ? R.drawable.ic_tab_dail_checked : R.drawable.ic_tab_dail_uncheck);
            final Drawable mineIconDrawable = AppCompatResources.getDrawable(this.settingsIcon.getContext(), isMineTab ? R.drawable.ic_tab_mine_checked : R.drawable.ic_tab_mine_uncheck);
            if (isContactTab) {
                contactIconRes = R.drawable.ic_tab_contact_checked;
            }
            else {
                contactIconRes = R.drawable.ic_tab_contact_uncheck;
            }
            contactDrawable = AppCompatResources.getDrawable(this.messageIcon.getContext(), contactIconRes);
            callRecordDrawable = callRecordIcon;
            dialDrawable = dialIcon;
            mineDrawable = mineIconDrawable;
        }
        // The listeners are fixed objects, so they are attached only on a full invalidate (bit 4)
        // and not on every tab change.
        if ((dirtyFlags & 4L) != 0x0L) {
            this.homeIcon.setOnClickListener(this.mCallback2);
            this.messageIcon.setOnClickListener(this.mCallback3);
            this.mineIcon.setOnClickListener(this.mCallback4);
            this.settingsIcon.setOnClickListener(this.mCallback1);
        }
        if ((0x7L & dirtyFlags) != 0x0L) {
            ImageViewBindingAdapter.setImageDrawable(this.homeIcon, dialDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.messageIcon, contactDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.mineIcon, callRecordDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.settingsIcon, mineDrawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void setViewModel(@Nullable MainViewModel viewModel) {
        // The field is assigned before bit 2 is set, so the next executeBindings reads the new
        // view model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns the mask rather than OR-ing into it; bit 4 alone is enough because the 7
            // mask in executeBindings also covers it.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; changes reported for any other slot are ignored.
        switch (localFieldId) {
            case 0: {
                return onChangeLiveData((MutableLiveData<Integer>) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 6 is the only variable id accepted, routed to setViewModel; any other id returns false
        // and leaves state unchanged.
        if (6 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
