/*
 * Connects a PrivacySettingsViewModel to the privacy settings views: its two LiveData Boolean
 * values drive the toggle icon and the visibility of the ad section. Changes are recorded as bits
 * in mDirtyFlags by setViewModel, invalidateAll or the LiveData callbacks routed through
 * onFieldChange. Each of these leads to a rebind that later runs executeBindings. That method
 * snapshots and clears the flags under the lock, reads the current model, re-registers observers
 * on its LiveData objects and updates only the views whose inputs changed.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.settings.PrivacySettingsViewModel;

public class PrivacySettingsActivityBindingImpl extends PrivacySettingsActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 4 to 9. Slots 0 to 3 hold the views that carry expressions; mapBindings
        // finds those through their tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topView, 4);
        sViewsWithIds.put(R.id.ivBack, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.tvPerMgrTip, 7);
        sViewsWithIds.put(R.id.container, 8);
        sViewsWithIds.put(R.id.tvPersonalAds, 9);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ConstraintLayout mboundView2;

    /*
     * Dirty flags: 0x1 personalAdsEnabled, 0x2 canShowAd, 0x4 viewModel, 0x8 full rebind.
     */
    private long mDirtyFlags = -1L;

    public PrivacySettingsActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 10 slots, one for each indexed view from 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PrivacySettingsActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are declared: slot 0 observes personalAdsEnabled and slot 1 observes
        // canShowAd. These are the same ids used by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (FrameLayout) bindings[8]
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[3]
            , (View) bindings[4]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[6]
            );
        this.personalAdsIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.adTipText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every bound view, even before
        // any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is assigned, not ORed. 0x8 alone passes both the 0xd and 0xe masks in
                // executeBindings, so every bound view is refreshed.
                mDirtyFlags = 8L;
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
        // Accepts only the id that setViewModel also announces through notifyPropertyChanged. Any
        // other id returns false and changes nothing.
        if (13 == variableId) {
            setViewModel((PrivacySettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PrivacySettingsViewModel Viewmodel) {
        this.viewModel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        // Only schedules work; the views change when executeBindings later runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The unchecked cast holds because slot 0 is only ever registered with the
                // personalAdsEnabled LiveData, and slot 1 with canShowAd.
                return onChangeViewModelPersonalAdsEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelCanShowAd((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPersonalAdsEnabled(MutableLiveData<Boolean> ViewModelPersonalAdsEnabled, int fieldId) {
        // Only fieldId 0 sets the flag and returns true, which tells the base class a rebind is
        // needed. Other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCanShowAd(MutableLiveData<Boolean> ViewModelCanShowAd, int fieldId) {
        if (fieldId == 0) {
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
            // Copying and zeroing under the lock means a change that arrives during this pass sets
            // fresh bits, which are kept for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PrivacySettingsViewModel viewModel = this.viewModel;
        boolean viewModelPersonalAdsEnabled = false;
        MutableLiveData<Boolean> viewModelPersonalAdsEnabled1;
        boolean viewModelCanShowAd = false;
        MutableLiveData<Boolean> viewModelCanShowAd1;
        int canShowAdVisibility = 0;
        Drawable personalAdsDrawable = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd combines personalAdsEnabled, viewModel and full rebind. For example, when only
            // canShowAd changed, the flags are 0x2, 0x2 & 0xd is 0, and the icon is left
            // untouched.
            if ((dirtyFlags & 0xdL) != 0) {
                    viewModelPersonalAdsEnabled1 = null;
                if (viewModel != null) {
                    viewModelPersonalAdsEnabled1 = viewModel.getPersonalAdsEnabled();
                }
                // Registering with whatever LiveData the current model returns replaces the
                // observer on a previous model's LiveData. A null model leaves slot 0 unobserved.
                updateLiveDataRegistration(0, viewModelPersonalAdsEnabled1);

                // a missing or null value counts as false
                viewModelPersonalAdsEnabled = ViewDataBinding.safeUnbox(viewModelPersonalAdsEnabled1 != null ? viewModelPersonalAdsEnabled1.getValue() : null);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelPersonalAdsEnabled) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // A true value picks ic_toggle_on; false, or a missing value, picks ic_toggle_off.
                personalAdsDrawable = AppCompatResources.getDrawable(personalAdsIcon.getContext(), ((viewModelPersonalAdsEnabled) ? (R.drawable.ic_toggle_on) : (R.drawable.ic_toggle_off)));
            }
            else {
                personalAdsDrawable = null;
            }
            // 0xe combines canShowAd, viewModel and full rebind. After setViewModel the flags hold
            // 0x4, which passes both masks, so the icon and the visibility are both recomputed.
            if ((dirtyFlags & 0xeL) != 0) {
                    viewModelCanShowAd1 = null;
                if (viewModel != null) {
                    viewModelCanShowAd1 = viewModel.getCanShowAd();
                }
                updateLiveDataRegistration(1, viewModelCanShowAd1);

                viewModelCanShowAd = ViewDataBinding.safeUnbox(viewModelCanShowAd1 != null ? viewModelCanShowAd1.getValue() : null);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelCanShowAd) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // ad hints are hidden when ads cannot be shown
                canShowAdVisibility = ((viewModelCanShowAd) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // Reuses the same masks so a view is written only when its value was computed above.
        // Otherwise personalAdsDrawable would still be null and would clear the icon.
        if ((dirtyFlags & 0xdL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.personalAdsIcon, personalAdsDrawable);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The ad section container and its tip text share one visibility value, so they appear
            // or disappear together.
            this.mboundView2.setVisibility(canShowAdVisibility);
            this.adTipText.setVisibility(canShowAdVisibility);
        }
    }
}
