/*
 * Stands between the native video pipeline and a VideoSink that can be swapped at any time. It
 * holds mirror, device-mirror and scaling settings that native code reads through the
 * CalledByNative getters; the WithHandle setters also push mirror and scaling to native when a
 * handle is nonzero. onFrame forwards each frame to the current sink and, when a one-shot request
 * is pending, first hands a copied frame to the FrameCallback. The sink reference is guarded by a
 * static lock, and each method takes a snapshot of it under the lock and then uses the snapshot
 * without holding it.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.RtcView;
import com.welvavia.rtc.video.FrameCallback;

import java.nio.ByteBuffer;

import video.pano.VideoFrame;
import video.pano.VideoSink;
import video.pano.YuvHelper;
import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

public class ProxyVideoRender implements IVideoRender {
    private static final String TAG = "ProxyVideoSink";
    /**
     * Static, so one lock is shared by every instance; it guards only reads and writes of sink.
     */
    private static final Object lock = new Object();

    private volatile FrameCallback frameCallback;
    /**
     * One-shot request flag: onFrame clears it after delivering a frame, so each time it is set at
     * most one frame reaches the FrameCallback.
     */
    volatile boolean needsFrameCallback;
    private VideoSink sink;
    private ScalingType scalingType = ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror = false;
    private boolean deviceMirror = false;

    public boolean getDeviceMirror() {
        return deviceMirror;
    }

    /**
     * Returns the same field as getDeviceMirror(); this is the variant native code calls.
     */
    @CalledByNative
    @NativeAccessed
    public boolean isDeviceMirror() {
        return deviceMirror;
    }

    @CalledByNative
    @NativeAccessed
    public boolean isMirror() {
        return mirror;
    }

    @CalledByNative
    @NativeAccessed
    public int getScalingTypeValue() {
        return scalingType.getValue();
    }

    @Override
    public synchronized void onFrame(final VideoFrame frame) {
        VideoSink sink2;

        synchronized (lock) {
            sink2 = sink;
        }

        // With no sink the frame is dropped before the callback check, so a pending frame request
        // stays set until a sink exists.
        if (sink2 == null) {
            return;
        }

        // Copy one frame into a contiguous buffer for a pending frame callback.
        if (needsFrameCallback && frameCallback != null) {
            VideoFrame.Buffer bufWrapper = frame.getBuffer();
            VideoFrame.I420Buffer i420Buf = bufWrapper.toI420();

            int width = bufWrapper.getWidth();
            int height = bufWrapper.getHeight();
            // Sized for an I420 frame with full-size Y and quarter-size U and V planes: 640x480
            // gives 307200 + 2 * 76800 = 460800 bytes.
            ByteBuffer data = ByteBuffer.allocateDirect(width * height * 3 / 2);
            YuvHelper.g(i420Buf.getDataY(), i420Buf.getStrideY(), i420Buf.getDataU(), i420Buf.getStrideU(),
                    i420Buf.getDataV(), i420Buf.getStrideV(), data, width, height);
            // The I420 buffer from toI420() is released after the copy; the original frame is
            // still passed to the sink below.
            i420Buf.release();
            frameCallback.onFrameData(data, width, height, frame.getRotation());
            needsFrameCallback = false;
        }

        sink2.onFrame(frame);
    }

    VideoSink getSink() {
        return sink;
    }

    /**
     * The field always changes; native is told only when handle is nonzero. The plain
     * setMirror(boolean) override updates only the field.
     */
    public void setMirrorWithHandle(boolean enabled, long handle, long channelId, int uid) {
        this.mirror = enabled;
        if (handle != 0) {
            setMirror(handle, channelId, uid, enabled);
        }
    }

    @Override
    public boolean getMirror() {
        return this.mirror;
    }

    @Override
    public IVideoRender.ScalingType getScalingType() {
        return scalingType;
    }

    /**
     * Same pattern as setMirrorWithHandle: the local scaling type always changes, and the native
     * call is skipped for a zero handle.
     */
    public void setScalingTypeWithHandle(
            IVideoRender.ScalingType type,
            long handle,
            long channelId,
            int uid) {
        this.scalingType = type;
        if (handle != 0) {
            setScalingType(handle, channelId, uid, type.getValue());
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        VideoSink sink2;

        synchronized (lock) {
            sink2 = sink;
        }

        // Only an RtcView sink gets size and ratio notices; any other sink, or none, ignores them.
        if (sink2 instanceof RtcView) {
            ((RtcView) sink2).onSizeChanged(width, height);
        }
    }

    @Override
    public void onFrameRatio(float sampleAspectRatio, int displayWidth, int displayHeight) {
        VideoSink sink2;

        synchronized (lock) {
            sink2 = sink;
        }

        if (sink2 instanceof RtcView) {
            ((RtcView) sink2).onFrameRatio(sampleAspectRatio, displayWidth, displayHeight);
        }
    }

    // internal API part

    void setFrameCallback(final FrameCallback callback) {
        this.frameCallback = callback;
    }

    /**
     * A newly set sink receives the current device-mirror value right away, so it matches without
     * a separate setDeviceMirror call; null clears the sink and onFrame then drops frames.
     */
    synchronized void setSink(VideoSink sink) {
        synchronized (lock) {
            this.sink = sink;
        }

        if (sink != null) {
            sink.setDeviceMirror(deviceMirror);
        }
    }

    @Override
    public void setDeviceMirror(boolean mirror) {
        // The field is updated before the sink snapshot, so a sink set concurrently receives the
        // new value either through setSink or here.
        this.deviceMirror = mirror;

        VideoSink sink2;
        synchronized (lock) {
            sink2 = sink;
        }
        if (sink2 != null) {
            sink2.setDeviceMirror(this.deviceMirror);
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    private native void setMirror(
            long handle,
            long channelId,
            int uid,
            boolean mirror
    );

    private native void setScalingType(
            long handle,
            long channelId,
            int uid,
            int type
    );

    @Override
    public void setScalingRatio(ScalingRatio ratio) {
        // N/A
    }
}
