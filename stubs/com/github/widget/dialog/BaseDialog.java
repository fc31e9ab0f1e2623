// Stand-in for the com.github.widget library, which is not served: a dialog showing one layout.
package com.github.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class BaseDialog<T extends BaseDialog<T>> {
    protected final Activity activity;
    protected final Dialog dialog;
    protected final View view;

    public BaseDialog(Activity activity, int layoutId) {
        this.activity = activity;
        this.view = View.inflate(activity, layoutId, null);
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public T setSize(int width, int height) {
        if (dialog.getWindow() != null) dialog.getWindow().setLayout(width, height);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T show() {
        if (!activity.isFinishing()) dialog.show();
        return (T) this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
