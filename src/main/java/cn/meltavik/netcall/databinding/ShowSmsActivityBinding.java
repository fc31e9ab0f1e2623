/*
 * Gives typed access to the SMS screen's views. mapBindings fills a five-slot array from the
 * root's layout tag and the id table. The private constructor casts each slot into its field,
 * clears the root's tag and ties the root to this binding. There is no model to bind, so the page
 * fills the title, number and text itself.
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
 * Binding of show_sms_activity: back button, sender name as title, sender number and message text.
 */
public class ShowSmsActivityBinding extends ViewsOnlyBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (tag "layout/show_sms_activity_0"); the views below are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvPhone, 3);
        sViewsWithIds.put(R.id.tvContent, 4);
    }

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivBack;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvPhone;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvContent;

    public ShowSmsActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 5 slots: the root at 0 and the four id-mapped views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ShowSmsActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Each cast must match the view type in the layout, or construction throws a
        // ClassCastException.
        this.ivBack = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.tvTitle = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.tvPhone = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.tvContent = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
