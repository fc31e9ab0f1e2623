// Stand-in for video.pano.rtc.impl.GestureHandler, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl;

import android.content.Context;
import android.view.MotionEvent;

/** Turns touches into gesture events; here touches are taken and no gesture is reported. */
public class GestureHandler {
    /** Gesture events; each has an empty default so a receiver overrides only what it needs. */
    public interface GestureEvent {
        default void onScaleChanged(float ratio, float ratioDiffX, float ratioDiffY, float scale, float deltaScale) {}
        default void onRatioToggle(float ratioX, float ratioY) {}
        default void onMultiTouchMove(float downX, float downY, float deltaX, float deltaY, float currentX, float currentY) {}
        default void onActionBegin(float x, float y) {}
        default void onActionEnd(float x, float y) {}
        default void onScale(float fx, float fy, float factor, float dx, float dy) {}
        default void onClick(float x, float y) {}
        default void onDoubleClick(float x, float y) {}
        default void onRightClick(float x, float y) {}
        default void onMove(float x, float y, float dx, float dy, float vx, float vy) {}
        default void onDrag(float x, float y, float dx, float dy, float vx, float vy) {}
        default void onScroll(float x, float y, float dx, float dy, float vx, float vy) {}
        default void onCancel() {}
    }

    private final GestureEvent event;

    public GestureHandler(Context context, GestureEvent event) {
        this.event = event;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    public boolean handleEvent(MotionEvent motionEvent) {
        return onTouchEvent(motionEvent);
    }
}
