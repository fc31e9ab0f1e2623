/*
 * Implements record_item's binding: the dial, name and incoming setters store a value, set its
 * dirty bit and request a rebind, and executeBindings writes only the views whose bits are set.
 * The bits are 0x2 for the dial text, 0x4 for the name, 0x8 for the incoming flag and 0x10 for a
 * full rebind. The incoming flag chooses between the incoming and outgoing call icons, the dial
 * text goes to the slot-3 text view and the name goes to tvName. No LiveData or observable field
 * is tracked.
 */
package cn.meltavik.netcall.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.meltavik.netcall.R;

public class RecordItemBindingImpl extends RecordItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // bg and tvDial have ids but no expressions, so they take slots 4 and 5, after the tagged
        // views in slots 0 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg, 4);
        sViewsWithIds.put(R.id.tvDial, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;
    /**
     * -1 until the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;
  
    public RecordItemBindingImpl(
            @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull
            View root) {
        // mapBindings fills a 6-slot array from the view tags and sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RecordItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
             Object[] bindings) {
        // 0 local fields: this binding tracks no observables, so onFieldChange never has anything
        // to handle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.github.widget.textview.RoundTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.ivCallType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // Sets bit 0x10 so the first executeBindings writes the icon and both texts.
        invalidateAll();
    }

    /**
     * 0x10 lies in every mask executeBindings tests (0x18, 0x12, 0x14), so a full rebind rewrites
     * everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
    
    /**
     * Ids 4, 5, 3 and 1 route to the record, dial, name and incoming setters; any other id returns
     * false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setRecord((galbedex.lib.entity.CallRecord) variable);
        }
        else if (5 == variableId) {
            setDial((java.lang.String) variable);
        }
        else if (3 == variableId) {
            setName((java.lang.String) variable);
        }
        else if (1 == variableId) {
            setIncoming((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
      
    @Override
    public void setRecord(@Nullable galbedex.lib.entity.CallRecord Record) {
        this.Record = Record;
    }
    @Override
    public void setDial(@Nullable java.lang.String Dial) {
        this.Dial = Dial;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged tells observers of this binding that the value changed, and
        // requestRebind schedules executeBindings; the name and incoming setters below follow the
        // same order with ids 3 and 1.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setName(@Nullable java.lang.String Name) {
        this.Name = Name;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setIncoming(@Nullable java.lang.Boolean Incoming) {
        this.Incoming = Incoming;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Fields are read after the flags are cleared under the lock, so a setter running meanwhile
     * leaves its bit set for the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String dial = this.Dial;
        String name = this.Name;
        Drawable callTypeDrawable = null;
        Boolean incoming = this.Incoming;
        // A null Incoming unboxes to false and so shows ic_call_out; the 0x40 and 0x20 bits only
        // record which branch ran.
        long incomingFlags = dirtyFlags & 0x18L;
        if (incomingFlags != 0L) {
            boolean isIncoming = ViewDataBinding.safeUnbox(incoming);
            if (incomingFlags != 0L) {
                dirtyFlags |= isIncoming ? 0x40L : 0x20L;
            }
            Context context;
            int drawableRes;
            if (isIncoming) {
                context = ivCallType.getContext();
                drawableRes = R.drawable.ic_call_in;
            } else {
                context = ivCallType.getContext();
                drawableRes = R.drawable.ic_call_out;
            }
            callTypeDrawable = AppCompatResources.getDrawable(context, drawableRes);
        }
        if ((dirtyFlags & 0x18L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(ivCallType, callTypeDrawable);
        }
        // The dial text is written to mboundView3, not to the tvDial field.
        if ((dirtyFlags & 0x12L) != 0L) {
            TextViewBindingAdapter.setText(mboundView3, dial);
        }
        if ((dirtyFlags & 0x14L) != 0L) {
            TextViewBindingAdapter.setText(tvName, name);
        }
    }

    /**
     * With no tracked fields, no change notification can request a rebind from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
