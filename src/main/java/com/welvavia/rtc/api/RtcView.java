/*
 * Wraps the SurfaceViewRenderer video surface behind the IVideoRender interface. It translates the
 * interface's scaling enums to the renderer's own and remembers the scaling type and mirror state
 * so the getters can return them. initRenderer must run before rendering, and it reapplies the
 * stored scaling type afterward. Touch events go first to a listener set with setOnTouchListener
 * and then to one set with setRtcTouchListener. Two superclass hooks are filtered before being
 * passed on.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvavia.rtc.impl.RtcEngineImpl;

import video.pano.RendererCommon;
import video.pano.CaptureSink;
import video.pano.rtc.impl.EngineHolder;
import video.pano.rtc.render.SurfaceViewRenderer;
import video.pano.x1;

public class RtcView extends SurfaceViewRenderer implements IVideoRender {

    private IVideoRender.ScalingType scalingType = IVideoRender.ScalingType.SCALE_ASPECT_FIT;  // 默认由黑边
    private View.OnTouchListener touchListener;
    private View.OnTouchListener rtcTouchListener;
    private boolean mirror = false;

    private final String TAG = "RtcView";

    public RtcView(Context context) {
        super(context);
    }

    public RtcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getMirror() {
        return mirror;
    }

    @Override
    public IVideoRender.ScalingType getScalingType() {
        return scalingType;
    }

    @Override
    public void i(int frameRenderWidth, int frameRenderHeight) {
        // Skipped only when both values are 0; a single zero dimension still passes through.
        if (frameRenderWidth == 0 && frameRenderHeight == 0) {
            return;
        }
        super.i(frameRenderWidth, frameRenderHeight);
    }

    @Override
    public void j(float ratio, int width, int height) {
        if (ratio == 0.0f) {
            return ;
        }
        // Passes the reciprocal, so a ratio of 2.0 reaches the superclass as 0.5. A ratio of 0 is
        // dropped before it can divide.
        super.j(1.0f / ratio, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        // The first listener always runs, and so does the superclass handler. The event counts as
        // consumed if the second listener returns true; otherwise the first listener's result
        // decides.
        if (touchListener != null) {
            res = touchListener.onTouch(this, event);
        }
        super.onTouchEvent(event);

        if(rtcTouchListener != null && rtcTouchListener.onTouch(this, event)) {
            return true;
        }
        return res;
    }

    @Override
    public void r() {
        super.r();
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        super.setMirror(mirror);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        // Stored instead of handed to View, so the listener is called only from onTouchEvent
        // above.
        this.touchListener = touchListener;
    }

    public void setRtcTouchListener(View.OnTouchListener touchListener) {
        this.rtcTouchListener = touchListener;
    }

    @Override
    public void setScalingRatio(IVideoRender.ScalingRatio ratio) {
        switch (ratio) {
            case SCALE_RATIO_FIT:
                super.setScalingRatio(RendererCommon.ScalingRatio.SCALE_RATIO_FIT);
                break;
                
            case SCALE_RATIO_ORIGINAL:
                super.setScalingRatio(RendererCommon.ScalingRatio.SCALE_RATIO_ORIGINAL);
                break;

            default:
                // Any other ratio maps to SCALE_RATIO_NONE.
                super.setScalingRatio(RendererCommon.ScalingRatio.SCALE_RATIO_NONE);
        }
        
    }

    @Override
    public void setScalingType(IVideoRender.ScalingType scalingType) {
        // Stored before mapping, so getScalingType and initRenderer see it; only the four listed
        // types are forwarded to the superclass.
        this.scalingType = scalingType;

        switch (scalingType) {
            case SCALE_ASPECT_FILL:
                super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                break;

            case SCALE_ASPECT_BALANCED:
                super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                break;

            case SCALE_ASPECT_FIT:
                super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;

            case SCALE_ASPECT_ADJUST:
                super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_ADJUST);
        }
    }

    public void initRenderer(RendererCommon.c_2 callback) {
        RtcEngineImpl.isNativeLoaded();
        k(EngineHolder.getConfig(), callback, CaptureSink.defaultConfig, new x1());
        // Reapplied after k, so a type chosen before initialization, or the SCALE_ASPECT_FIT
        // default, reaches the superclass.
        setScalingType(scalingType);
    }

}
