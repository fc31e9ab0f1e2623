/*
 * Binds feedback_activity, which has no expressions. mapBindings finds the root by its layout tag
 * and the four controls by id, and the constructor stores the controls in public fields for the
 * activity to use.
 */
package cn.meltavik.netcall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import galbedex.lib.databinding.ViewsOnlyBinding;

import cn.meltavik.netcall.R;

/**
 * Binding of feedback_activity: back button, feedback text, contact and submit button.
 */
public class FeedbackActivityBinding extends ViewsOnlyBinding {

    /**
     * There are five slots in all: the root at 0 and the four controls at 1 to 4. The slot count
     * passed to mapBindings must cover the highest slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (tag "layout/feedback_activity_0"); the views below are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.etContent, 2);
        sViewsWithIds.put(R.id.etContact, 3);
        sViewsWithIds.put(R.id.btnSubmit, 4);
    }

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivBack;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etContent;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etContact;
    @NonNull
    public final com.github.widget.textview.RoundTextView btnSubmit;

    public FeedbackActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    /**
     * The casts must match the layout's view types, or building the binding throws
     * ClassCastException. Only the root carried a binding tag, so only its tag is cleared.
     */
    private FeedbackActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.ivBack = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.etContent = (androidx.appcompat.widget.AppCompatEditText) bindings[2];
        this.etContact = (androidx.appcompat.widget.AppCompatEditText) bindings[3];
        this.btnSubmit = (com.github.widget.textview.RoundTextView) bindings[4];
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
