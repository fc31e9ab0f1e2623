/*
 * Concrete binding for the conversation screen: it observes the view model's loading flag, contact
 * list and call-record list and pushes them into a progress bar and two RecyclerViews. LiveData
 * callbacks and setViewModel set bits in dirtyFlags and request a rebind. executeBindings takes
 * and clears those bits, re-reads and re-registers only the affected LiveData in slots 0–2, and
 * hands the lists to ConversationFragment's static adapter updaters.
 */
package cn.meltavik.netcall.databinding;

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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cn.meltavik.netcall.R;
import cn.meltavik.netcall.ui.conversation.ConversationFragment;
import cn.meltavik.netcall.ui.conversation.ConversationViewModel;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;

import java.util.ArrayList;
import java.util.List;

import galbedex.lib.entity.CallRecord;
import galbedex.lib.entity.Contact;

public class ConversationFragmentBindingImpl extends ConversationFragmentBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    includedLayouts = null;
    viewIdMap = new SparseIntArray();
    // Four views without binding expressions are found by id at slots 4–7. Slots 0–3 come from the
    // layout's binding tags, which the constructor clears.
    viewIdMap.put(R.id.layoutTitle, 4);
    viewIdMap.put(R.id.tvTitle, 5);
    viewIdMap.put(R.id.ivAdd, 6);
    viewIdMap.put(R.id.tvRecordTitle, 7);
  }

  @NonNull
  private final ConsecutiveScrollerLayout scrollerLayout;

  @NonNull
  private final ProgressBar progressBar;

  /**
   * The initial -1 is replaced by 0x10 in the constructor's invalidateAll; every access to this
   * field is inside synchronized(this).
   */
  private long dirtyFlags = -1;

  public ConversationFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 binding slots, indexes 0–7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts,
        viewIdMap));
  }

  private ConversationFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
                                          Object[] bindings) {
    // 3 local fields: slot 0 is loading, 1 is contacts and 2 is records, matching onFieldChange.
    super(bindingComponent, root, 3
        , (AppCompatImageView) bindings[6]
        , (ConstraintLayout) bindings[4]
        , (RecyclerView) bindings[2]
        , (RecyclerView) bindings[3]
        , (AppCompatTextView) bindings[7]
        , (AppCompatTextView) bindings[5]
        );
    this.scrollerLayout = (ConsecutiveScrollerLayout) bindings[0];
    this.scrollerLayout.setTag(null);
    this.progressBar = (ProgressBar) bindings[1];
    this.progressBar.setTag(null);
    this.recyclerViewContact.setTag(null);
    this.recyclerViewRecord.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 is in every mask executeBindings tests (0x1f, 0x19, 0x1a, 0x1c), so this one bit
      // forces a full refresh.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 13 is accepted, and it is treated as viewModel; any other id returns false.
    if (13 == variableId) {
      setViewModel((ConversationViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ConversationViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x8 is also in all three value masks, so a new model causes loading, contacts and records
      // to be re-fetched and re-registered.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onLoadingChanged((MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onContactsChanged((MutableLiveData<List<Contact>>) object, fieldId);
      case 2 :
        return onRecordsChanged((MutableLiveData<ArrayList<CallRecord>>) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0, a LiveData value change, sets the slot's bit, and returning true asks the base
   * class for a rebind. The contacts and records handlers differ only in their bit.
   */
  private boolean onLoadingChanged(MutableLiveData<Boolean> ViewModelLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onContactsChanged(MutableLiveData<List<Contact>> ViewModelContacts, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onRecordsChanged(MutableLiveData<ArrayList<CallRecord>> ViewModelRecords,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the bits inside the lock means changes posted during this pass leave
      // new bits and another rebind, rather than being dropped.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    List<Contact> viewModelContactsGetValue = null;
    int loadingVisibility = 0;
    ArrayList<CallRecord> viewModelRecordsGetValue = null;
    ConversationViewModel viewModel = this.viewModel;

    if ((dirtyFlags & 0x1fL) != 0) {
      // Example: loading flips to true and sets 0x1. Since 0x19 = 0x10 | 0x8 | 0x1, this block
      // matches and the progress bar becomes VISIBLE. The 0x1a and 0x1c blocks are skipped, so
      // neither list is reloaded.
      if ((dirtyFlags & 0x19L) != 0) {
        LiveData<Boolean> viewModelLoading = null;
        if (viewModel != null) {
          viewModelLoading = viewModel.getLoading();
        }
        updateLiveDataRegistration(0, viewModelLoading);

        // A null model, LiveData or value unboxes to false, which hides the bar with GONE.
        boolean loading = ViewDataBinding.safeUnbox((viewModelLoading != null) ? viewModelLoading.getValue() : null);
        if ((dirtyFlags & 0x19L) != 0) {
          if (loading) {
            dirtyFlags |= 0x40L;
          }
          else {
            dirtyFlags |= 0x20L;
          }
        }
        loadingVisibility = loading ? View.VISIBLE : View.GONE;
      }
      if ((dirtyFlags & 0x1aL) != 0) {
        LiveData<List<Contact>> viewModelContacts = null;
        if (viewModel != null) {
          viewModelContacts = viewModel.getContacts();
        }
        updateLiveDataRegistration(1, viewModelContacts);

        if (viewModelContacts != null) {
          // When the model or its LiveData is null, the list argument stays null for the adapter
          // update below.
          viewModelContactsGetValue = viewModelContacts.getValue();
        }
      }
      if ((dirtyFlags & 0x1cL) != 0) {
        LiveData<ArrayList<CallRecord>> viewModelRecords = null;
        if (viewModel != null) {
          viewModelRecords = viewModel.getRecords();
        }
        updateLiveDataRegistration(2, viewModelRecords);

        if (viewModelRecords != null) {
          viewModelRecordsGetValue = viewModelRecords.getValue();
        }
      }
    }

    if ((dirtyFlags & 0x19L) != 0) {
        this.progressBar.setVisibility(loadingVisibility);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        // The lists go to static ConversationFragment helpers rather than being set here, so each
        // RecyclerView's adapter handling lives in that class.
        ConversationFragment.updateContactAdapter(this.recyclerViewContact, viewModelContactsGetValue);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
        ConversationFragment.updateRecordAdapter(this.recyclerViewRecord, viewModelRecordsGetValue);
    }
  }
  /* dirty flags
        0x1L: loading
        0x2L: contacts
        0x4L: records
        0x8L: viewModel
        0x10L: full rebind
        0x20L / 0x40L: loading false / true
  */
}
