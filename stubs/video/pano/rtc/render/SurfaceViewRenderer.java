// Stand-in for video.pano.rtc.render.SurfaceViewRenderer, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import video.pano.CaptureSink;
import video.pano.RendererCommon;
import video.pano.VideoFrame;
import video.pano.VideoSink;
import video.pano.x1;

/** A SurfaceView that would draw frames; here it keeps its settings and draws nothing. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private RendererCommon.ScalingRatio scalingRatio = RendererCommon.ScalingRatio.SCALE_RATIO_FIT;
    private boolean mirror;
    private int offsetX;
    private int offsetY;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the renderer up on the shared context. */
    public void k(CaptureSink.CaptureSinkListener sharedContext, RendererCommon.c_2 events, int[] configAttributes, x1 drawer) {
    }

    /** Frame size changed. */
    public void i(int frameWidth, int frameHeight) {
    }

    /** Frame aspect ratio changed. */
    public void j(float ratio, int width, int height) {
    }

    /** Releases the renderer. */
    public void r() {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setScalingRatio(RendererCommon.ScalingRatio scalingRatio) {
        this.scalingRatio = scalingRatio;
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }

    public void onSizeChanged(int width, int height) {
    }

    public void onFrameRatio(float sampleAspectRatio, int displayWidth, int displayHeight) {
    }

    public void setMovingDistance(int dx, int dy) {
    }

    public void redrawFrame() {
    }

    public void scaleBy(float ratio, int focusX, int focusY) {
    }

    public void moveBy(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public void requestRender() {
    }

    public int getViewPortX() {
        return 0;
    }

    public int getViewPortY() {
        return 0;
    }

    public int getViewPortWidth() {
        return getWidth();
    }

    public int getViewPortHeight() {
        return getHeight();
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
