/*
 * Gives typed access to the title bar, back button, title and web view of
 * basemodule_webview_activity, and binds no data. The public constructor has mapBindings walk the
 * root view and fill an array by the slots in sViewsWithIds; the private one casts each slot to
 * its field's type, then calls setRootTag on the root.
 */
package galbedex.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import galbedex.lib.R;

/**
 * Binding of basemodule_webview_activity: title bar (back button, title) and the web view.
 */
public class BasemoduleWebviewActivityBinding extends ViewsOnlyBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (tag "layout/basemodule_webview_activity_0"); the views below are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.webView, 4);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout titleBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivBack;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;
    @NonNull
    public final android.webkit.WebView webView;

    public BasemoduleWebviewActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 5 is one slot for the root plus slots 1 to 4; every slot in sViewsWithIds
        // must be below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private BasemoduleWebviewActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Each cast throws ClassCastException if the layout's view at that id has another type, so
        // field types must match the layout.
        this.titleBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.ivBack = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.tvTitle = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.webView = (android.webkit.WebView) bindings[4];
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
