/*
 * Stacks an RtcView under a cursor overlay, MouseView, and positions the cursor from relative
 * coordinates. The cursor stays hidden until onFrame sees a non-zero viewport, then appears at the
 * viewport origin. onMouseMove maps relative coordinates into the viewport and shifts the cursor
 * by its hotspot. When the point leaves the RtcView bounds, it clamps the cursor and passes the
 * overflow to RtcView's setMovingDistance and redrawFrame.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RemoteControlView extends FrameLayout {
    private final RtcView mRtcView;
    private final MouseView mMouseView;
    /**
     * The hotspot is subtracted from each position, so that the cursor bitmap's hotspot pixel, not
     * its top-left corner, lands on the target point.
     */
    private int mHotspotX;
    private int mHotspotY;

    public RemoteControlView(Context context) {
        this(context, null);
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRtcView = new RtcView(context);
        mMouseView = new MouseView(context);
        addView(mRtcView);
        addView(mMouseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMouseView.setVisibility(GONE);
    }

    public RtcView getRtcView() {
        return mRtcView;
    }

    public void onCursorChanged(Bitmap bitmap, int hotspotX, int hotspotY) {
        mHotspotX = hotspotX;
        mHotspotY = hotspotY;
        mMouseView.onCursorChanged(bitmap);
    }

    public void onFrame() {
        // Acts only while the cursor is still hidden, so it shows the cursor once; later frames do
        // nothing.
        if (mRtcView.getViewPortWidth() != 0
                && mRtcView.getViewPortHeight() != 0
                && mMouseView.getVisibility() == GONE) {
            final float x = mRtcView.getViewPortX() + mRtcView.getOffsetX() - mHotspotX;
            final float y = mRtcView.getViewPortY() + mRtcView.getOffsetY() - mHotspotY;
            post(() -> {
                mMouseView.setVisibility(VISIBLE);
                mMouseView.onMove(x, y);
            });
        }
    }

    public void onMouseMove(float relX, float relY) {
        final int centerX = mRtcView.getViewPortX();
        final int centerY = mRtcView.getViewPortY();
        // Example: viewport x 100, width 800, relX 0.5, offset 0 and hotspot 4 give 100 + 400 + 0
        // - 4 = 496.
        float mouseX = centerX + relX * mRtcView.getViewPortWidth() + mRtcView.getOffsetX() - mHotspotX;
        float mouseY = centerY + relY * mRtcView.getViewPortHeight() + mRtcView.getOffsetY() - mHotspotY;

        float moveX = 0;
        // The left and top bounds allow for the hotspot, but the right and bottom bounds do not.
        // Example: left 0, hotspot 4 and mouseX -30 give moveX 26, with the cursor held at -4.
        if (mouseX < mRtcView.getLeft() - mHotspotX) {
            moveX = mRtcView.getLeft() - mHotspotX - mouseX;
            mouseX = mRtcView.getLeft() - mHotspotX;
        } else if (mouseX > mRtcView.getRight()) {
            moveX = mRtcView.getRight() - mouseX;
            mouseX = mRtcView.getRight();
        }
        float moveY = 0;
        if (mouseY < mRtcView.getTop() - mHotspotY) {
            moveY = mRtcView.getTop() - mHotspotY - mouseY;
            mouseY = mRtcView.getTop() - mHotspotY;
        } else if (mouseY > mRtcView.getBottom()) {
            moveY = mRtcView.getBottom() - mouseY;
            mouseY = mRtcView.getBottom();
        }
        // Redraws the RtcView only when clamping happened; the cursor is moved in every case.
        if (moveX != 0 || moveY != 0) {
            mRtcView.setMovingDistance((int) moveX, (int) moveY);
            mRtcView.redrawFrame();
        }
        mMouseView.onMove(mouseX, mouseY);
    }
}
