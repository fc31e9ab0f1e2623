/*
 * Turns a View click into a Callback call that also carries the position fixed at construction, so
 * one callback can serve many views and tell them apart by that number.
 */
package cn.meltavik.netcall.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final Callback callback;
    final int position;

    public PositionClickListener(Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback._internalCallbackOnClick(position, v);
    }

    public interface Callback {
        void _internalCallbackOnClick(int position, View view);
    }
}
