/*
 * Keeps the last cursor bitmap and position, and each setter calls invalidate() so onDraw
 * repaints. The bitmap's top-left corner is drawn at (cursorX, cursorY) in view pixels. Until a
 * bitmap arrives nothing is drawn, so onMove(10, 20) alone paints nothing.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the remote mouse cursor image at the position it is moved to.
 */
public class MouseView extends View {
    private Bitmap cursor;
    private float cursorX;
    private float cursorY;

    public MouseView(Context context) {
        super(context);
    }

    public void onCursorChanged(Bitmap bitmap) {
        cursor = bitmap;
        invalidate();
    }

    public void onMove(float x, float y) {
        cursorX = x;
        cursorY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cursor != null) {
            canvas.drawBitmap(cursor, cursorX, cursorY, null);
        }
    }
}
