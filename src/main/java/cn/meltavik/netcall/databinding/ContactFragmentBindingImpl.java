/*
 * Binds the contact list screen to a ContactViewModel. A progress bar shows while the loading
 * LiveData holds true, and the contacts LiveData value goes to the RecyclerView through
 * ContactFragment.updateAdapter. An empty-state layout shows only when the list is null or empty
 * and nothing is loading. Setters and LiveData callbacks only set bits in mDirtyFlags and request
 * a rebind: 0x1 loading changed, 0x2 contacts changed, 0x4 view model replaced, 0x8 full
 * invalidation. executeBindings later takes and clears those bits and updates only the views whose
 * inputs changed.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.contact.ContactFragment;
import cn.meltavik.netcall.ui.contact.ContactViewModel;

import java.util.List;

import galbedex.lib.entity.Contact;

public class ContactFragmentBindingImpl extends ContactFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 4 to 6 are the id-only views handed to the base class; slots 0 to 3 hold the root, the
    // progress bar, the list and the empty-state layout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvTitle, 4);
    sViewsWithIds.put(R.id.ivAdd, 5);
    sViewsWithIds.put(R.id.tvEmpty, 6);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final ProgressBar mboundView1;

  @NonNull
  private final LinearLayout mboundView3;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x8 before any
   * binding runs.
   */
  private long mDirtyFlags = -1L;

  public ContactFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings collects 7 views, one per slot index 0 to 6, which the private constructor casts
    // by position.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ContactFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 2 is the number of observed LiveData slots: slot 0 is loading and slot 1 is contacts,
    // the same ids used by updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 2
        , (AppCompatImageView) bindings[5]
        , (RecyclerView) bindings[2]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[6]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ProgressBar) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView3 = (LinearLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    // Schedules a first full pass so the views reflect the view model even before any setter is
    // called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 alone forces every branch in executeBindings, since each mask used there (0xd, 0xe,
        // 0xf) includes it.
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
    // Id 6 is the viewModel variable; any other id is ignored and reported with false.
    if (6 == variableId) {
      setViewModel((ContactViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ContactViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
        // 0x4 is inside every mask, so a new view model recomputes progress bar, empty view and
        // adapter.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field ids are the registration slots from executeBindings: 0 is loading, 1 is
        // contacts.
        return onChangeViewModelLoading((MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelContacts((MutableLiveData<List<Contact>>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModelLoading(MutableLiveData<Boolean> viewModelLoading, int fieldId) {
    // Field id 0 means the LiveData value itself changed; it sets 0x1, which touches the progress
    // bar and empty view but not the adapter, since 0x1 is outside mask 0xe.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelContacts(MutableLiveData<List<Contact>> viewModelContacts, int fieldId) {
    // 0x2 is outside mask 0xd, so a contacts change leaves the progress bar alone.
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
      // Bits are taken and cleared under the lock, so a change arriving during this pass sets
      // fresh bits for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ContactViewModel viewModel = mViewModel;
    List<Contact> viewModelContactsValue = null;
    MutableLiveData<Boolean> viewModelLoading = null;
    int emptyViewVisibility = 0;
    boolean viewModelContactsNull;
    Boolean viewModelLoadingValue;
    int progressVisibility;

    if ((dirtyFlags & 0xfL) != 0) {
        // 0xd covers loading, view model and full invalidation; 0x800 or 0x400 then record whether
        // loading was true or false.
        if ((dirtyFlags & 0xdL) != 0) {
            // read viewModel.loading
            if (viewModel != null) {
                viewModelLoading = viewModel.getLoading();
            } else {
                viewModelLoading = null;
            }
            // Registration is redone on each pass, so after a view model swap the binding follows
            // the new LiveData.
            updateLiveDataRegistration(0, viewModelLoading);
            // read viewModel.loading.value
            if (viewModelLoading != null) {
                viewModelLoadingValue = viewModelLoading.getValue();
            } else {
                viewModelLoadingValue = null;
            }
            // A null value unboxes to false, so an unset loading flag hides the progress bar.
            boolean loading = ViewDataBinding.safeUnbox(viewModelLoadingValue);
            if (loading) {
                dirtyFlags |= 0x800L;
            } else {
                dirtyFlags |= 0x400L;
            }
            progressVisibility = loading ? View.VISIBLE : View.GONE;
        } else {
            viewModelLoading = null;
            viewModelLoadingValue = null;
            progressVisibility = 0;
        }
        // read viewModel.contacts
        LiveData<List<Contact>> viewModelContacts;
        if (viewModel != null) {
            viewModelContacts = viewModel.getContacts();
        } else {
            viewModelContacts = null;
        }
        updateLiveDataRegistration(1, viewModelContacts);
        // read viewModel.contacts.value
        if (viewModelContacts != null) {
            viewModelContactsValue = viewModelContacts.getValue();
        }
        // 0x100 marks a non-null list and 0x200 a null one; only the 0x100 path calls isEmpty
        // below.
        viewModelContactsNull = viewModelContactsValue == null;
        if (viewModelContactsNull) {
            dirtyFlags |= 0x200L;
        } else {
            dirtyFlags |= 0x100L;
        }
    } else {
        viewModelContactsValue = null;
        viewModelLoadingValue = null;
        progressVisibility = 0;
        viewModelContactsNull = false;
    }

    // a missing list counts as empty
    boolean viewModelContactsEmpty;
    if ((dirtyFlags & 0x100L) != 0 && viewModelContactsValue != null) {
        viewModelContactsEmpty = viewModelContactsValue.isEmpty();
    } else {
        viewModelContactsEmpty = false;
    }
    if ((dirtyFlags & 0xfL) != 0) {
        if (viewModelContactsNull) {
            // Example: with no view model, or a LiveData holding null, the list counts as empty,
            // so the empty view can show if loading is false.
            viewModelContactsEmpty = true;
        }
        if (viewModelContactsEmpty) {
            dirtyFlags |= 0x20L;
        } else {
            dirtyFlags |= 0x10L;
        }
    } else {
        viewModelContactsEmpty = false;
    }

    boolean notLoading;
    // Loading is read again only for an empty list (0x20), because a non-empty list hides the
    // empty view whatever loading holds; this also covers contacts-only passes where the first
    // block skipped loading.
    if ((dirtyFlags & 0x20L) != 0) {
        if (viewModel != null) {
            viewModelLoading = viewModel.getLoading();
        }
        updateLiveDataRegistration(0, viewModelLoading);
        if (viewModelLoading != null) {
            viewModelLoadingValue = viewModelLoading.getValue();
        }
        boolean loading = ViewDataBinding.safeUnbox(viewModelLoadingValue);
        if ((dirtyFlags & 0xdL) != 0) {
            dirtyFlags |= !loading ? 0x400L : 0x800L;
        }
        notLoading = !loading;
    } else {
        notLoading = false;
    }

    // the empty view shows only for an empty list while nothing is loading
    if ((dirtyFlags & 0xfL) != 0) {
        if (!viewModelContactsEmpty) {
            // Example: an empty list with loading false gives VISIBLE; the same list with loading
            // true, or a list of 3 contacts, gives GONE.
            notLoading = false;
        }
        dirtyFlags |= notLoading ? 0x80L : 0x40L;
        emptyViewVisibility = notLoading ? View.VISIBLE : View.GONE;
    }

    if ((dirtyFlags & 0xdL) != 0) {
        // progressVisibility is only computed under mask 0xd, so a contacts-only pass keeps the
        // bar as it was.
        this.mboundView1.setVisibility(progressVisibility);
    }
    if ((dirtyFlags & 0xfL) != 0) {
        this.mboundView3.setVisibility(emptyViewVisibility);
    }
    if ((dirtyFlags & 0xeL) != 0) {
        // Runs on contacts, view model or full changes (0xe) and passes null when there is no view
        // model or no list value.
        ContactFragment.updateAdapter(this.recyclerView, viewModelContactsValue);
    }
  }
}
