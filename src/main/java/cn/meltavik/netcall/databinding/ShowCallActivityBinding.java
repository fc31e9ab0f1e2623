/*
 * Gives typed access to the incoming-call screen's views. The public constructor has mapBindings
 * fill a five-slot array from the root's layout tag and the id table. The private constructor
 * casts each slot to its field, clears the root's tag and ties the root to this binding. Nothing
 * is bound from a model, so callers set the texts and listeners on the fields themselves.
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
 * Binding of show_call_activity: the caller's name and phone, the answer and hang-up buttons.
 */
public class ShowCallActivityBinding extends ViewsOnlyBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (tag "layout/show_call_activity_0"); the views below are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvName, 1);
        sViewsWithIds.put(R.id.tvPhone, 2);
        sViewsWithIds.put(R.id.ivAnswer, 3);
        sViewsWithIds.put(R.id.ivHangUp, 4);
    }

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvName;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvPhone;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivAnswer;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivHangUp;

    public ShowCallActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 5 slots: the root at 0 and the four id-mapped views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ShowCallActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Each cast must match the view type in the layout, or construction fails with a
        // ClassCastException.
        this.tvName = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.tvPhone = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.ivAnswer = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.ivHangUp = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
