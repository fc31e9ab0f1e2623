/*
 * Registers itself as its holder's callback, passes the three surface events on to every listener,
 * and records in surfaceCreated whether a surface exists. A listener added after the surface
 * exists gets no creation callback, so it can check isSurfaceCreated() first. A touch is declined
 * when passThrough is set. Otherwise the engine's touch listener may consume it, and anything left
 * goes to SurfaceView's default handling.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The surface a whiteboard or an annotation draws on. Surface events go to every added listener;
 * touches go to the engine's touch listener unless the view passes them through.
 */
public class RtcWbView extends SurfaceView implements SurfaceHolder.Callback {
    public interface SurfaceListener {
        void onSurfaceCreated(int width, int height);

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroyed();
    }

    /**
     * The list is copy-on-write, so a listener may add or remove listeners inside a callback
     * without breaking the loop over them.
     */
    private final List<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
    private OnTouchListener rtcTouchListener;
    private boolean surfaceCreated;
    private boolean passThrough;

    public RtcWbView(Context context) {
        this(context, null);
    }

    public RtcWbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void addSurfaceListener(SurfaceListener listener) {
        // Null and an already-added listener are ignored, so each listener gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSurfaceListener(SurfaceListener listener) {
        listeners.remove(listener);
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    /** A transparent view shows what lies under it where nothing is drawn. */
    public void setTransparent(boolean transparent) {
        if (transparent) {
            // setZOrderMediaOverlay takes effect only if it is called before the view's window is
            // attached, so transparency has to be set before the view is added.
            setZOrderMediaOverlay(true);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            getHolder().setFormat(PixelFormat.OPAQUE);
        }
    }

    /** A pass-through view leaves touches to the views under it. */
    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    public void setRtcTouchListener(OnTouchListener listener) {
        rtcTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (passThrough) {
            // Returning false lets the event go on to the views below.
            return false;
        }
        if (rtcTouchListener != null && rtcTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        for (SurfaceListener listener : listeners) {
            // Creation reports the view's size; later size changes come from surfaceChanged with
            // the surface's own width and height.
            listener.onSurfaceCreated(getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (SurfaceListener listener : listeners) {
            listener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
        for (SurfaceListener listener : listeners) {
            listener.onSurfaceDestroyed();
        }
    }
}
