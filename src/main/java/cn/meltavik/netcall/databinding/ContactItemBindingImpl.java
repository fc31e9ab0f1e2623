/*
 * Fills a contact row's two text views with the name and phone of the bound Contact. setContact
 * stores the contact, sets dirty bit 0x1 and requests a rebind. executeBindings takes and clears
 * the bits and, when 0x1 or the full-invalidation bit 0x2 is set, reads both strings and passes
 * them to TextViewBindingAdapter.setText. No LiveData or observable field is watched, so later
 * edits to the same Contact show only after setContact or invalidateAll runs again.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.meltavik.netcall.R;

import com.github.widget.textview.RoundTextView;

import galbedex.lib.entity.Contact;

public class ContactItemBindingImpl extends ContactItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 3 to 5 are the id-only views handed to the base class; slots 0 to 2 are the root and
    // the name and phone texts.
    sViewsWithIds.put(R.id.bg, 3);
    sViewsWithIds.put(R.id.ivHead, 4);
    sViewsWithIds.put(R.id.tvDial, 5);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final AppCompatTextView mboundView1;

  @NonNull
  private final AppCompatTextView mboundView2;

  private long mDirtyFlags = -1L;

  public ContactItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ContactItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[4]
        , (RoundTextView) bindings[5]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (AppCompatTextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (AppCompatTextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 falls within mask 0x3, so the first pass after construction fills both texts.
        mDirtyFlags = 0x2L;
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
    // Id 2 is the contact variable; other ids are ignored and return false.
    if (2 == variableId) {
      setContact((Contact) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setContact(@Nullable Contact contact) {
    this.mContact = contact;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String contactPhone = null;
    String contactName = null;
    Contact contact = mContact;

    if ((dirtyFlags & 0x3L) != 0) {

        // A null contact leaves both strings null, so both views are written with null instead of
        // keeping the previous row's text.
        if (contact != null) {
            // read contact.name
            contactName = contact.getName();
            // read contact.phone
            contactPhone = contact.getPhone();
        }
    }
    // Both texts are always written together on any pass where either dirty bit is set.
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.mboundView1, contactName);
        TextViewBindingAdapter.setText(this.mboundView2, contactPhone);
    }
  }
}
