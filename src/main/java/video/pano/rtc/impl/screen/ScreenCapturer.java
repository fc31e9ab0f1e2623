/*
 * Bridges a native capture object, identified by nativeHandle, to a projection capture source.
 * Native code drives it through start, stop, pause, resume, setMaxSize and setFrameRate. Each
 * captured frame is converted to I420 and pushed back through nativeOnFrameCaptured with its plane
 * strides. projectionIntent must already hold the permission result when start builds the source.
 * Capture size follows the real display size, capped by the maximum size and kept at the display's
 * aspect ratio, and is recomputed when the display turns between portrait and landscape.
 */
package video.pano.rtc.impl.screen;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.nio.ByteBuffer;

import video.pano.CaptureFrameListener;
import video.pano.CaptureSource;
import video.pano.CaptureThread;
import video.pano.EngineFactory;
import video.pano.ProjectionCaptureSource;
import video.pano.VideoFrame;
import video.pano.base.jni.annotations.CalledByNative;
import video.pano.rtc.impl.AppContextHolder;

public class ScreenCapturer {

    /**
     * The state is IDLE after construction or stop, RUNNING after start or resume, and PAUSED
     * after pause. Only RUNNING lets frames reach native code.
     */
    private enum Status {
        IDLE,
        RUNNING,
        PAUSED,
    }

    /**
     * Per-frame description passed to native code. Rotation is left at 0 for every frame sent.
     */
    public static class FrameInfo {
        int bitDepth = 0;
        int width = 0;
        int height = 0;
        int planeStrides[] = null;
        int rotation = 0;
    }

    private final long nativeHandle;
    private int frameRate;
    private Status status = Status.IDLE;

    private CaptureSource source;
    private final Display display;

    private int maxWidth;
    private int maxHeight;
    private int captureWidth;
    private int captureHeight;

    private int lastRotation;

    public static Intent projectionIntent;

    public ScreenCapturer(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        WindowManager windowManager = (WindowManager)
                AppContextHolder.appContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Rotation values run 0 to 3 in quarter turns. Going from 1 to 3 sums to 4, so a half turn
     * keeps the size, while 0 to 1 sums to 1 and triggers a new capture format.
     */
    private void handleRotation() {
        int newRotation = display.getRotation();
        // An odd sum means the display switched between portrait and landscape
        if ((lastRotation + newRotation) % 2 == 1) {
            updateCaptureSize();
            source.changeCaptureFormat(captureWidth, captureHeight, frameRate);
        }
        lastRotation = newRotation;
    }

    /**
     * Fits the real display size into the max box, swapping the box for portrait, then shrinks one
     * side to keep the display's aspect ratio. Example: with max 1280x720 and a 1080x2400 display,
     * the first step gives 720x1280. The width ratio 1.5 is below the height ratio 1.875, so width
     * becomes 1080*1280/2400 = 576, giving 576x1280.
     */
    private void updateCaptureSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int baseWidth = metrics.widthPixels;
        int baseHeight = metrics.heightPixels;

        if (baseWidth >= baseHeight) {
            captureWidth = Math.min(maxWidth, baseWidth);
            captureHeight = Math.min(maxHeight, baseHeight);
        } else {
            captureWidth = Math.min(maxHeight, baseWidth);
            captureHeight = Math.min(maxWidth, baseHeight);
        }

        if (1.0f * baseWidth / captureWidth >= 1.0f * baseHeight / captureHeight) {
            captureHeight = (int) (baseHeight * captureWidth * 1.0f / baseWidth);
        } else {
            captureWidth = (int) (baseWidth * captureHeight * 1.0f / baseHeight);
        }
    }

    @CalledByNative
    public int pause() {
        status = Status.PAUSED;
        return 0;
    }

    @CalledByNative
    public int resume() {
        status = Status.RUNNING;
        return 0;
    }

    /**
     * Recomputes the size from the current limits. Before start, the source is null, so only the
     * stored rate changes.
     */
    @CalledByNative
    public int setFrameRate(int fps) {
        this.frameRate = fps;
        updateCaptureSize();
        if (source != null) {
            source.changeCaptureFormat(captureWidth, captureHeight, frameRate);
        }
        return 0;
    }

    /**
     * Only stores the limits. They take effect at the next size computation in start, setFrameRate
     * or a rotation.
     */
    @CalledByNative
    public int setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return 0;
    }

    /**
     * Returns -4 if already running. A paused capture is stopped first, so a fresh source and
     * capture thread are built.
     */
    @CalledByNative
    public int start() {
        if (status == Status.RUNNING)
            return -4;
        if (status == Status.PAUSED)
            stop();

        lastRotation = display.getRotation();

        // When the projection ends, the source is dropped, so a later stop returns -9.
        source = new ProjectionCaptureSource(projectionIntent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                source = null;
            }
        });
        CaptureThread thread = CaptureThread.create("PanoCaptureThread", EngineFactory.createDefaultRenderer().getSharedContext());
        source.initialize(thread, AppContextHolder.appContext, new CaptureFrameListener() {
            @Override
            public void onFrameCaptured(VideoFrame frame) {
                // Frames that arrive while paused or idle are discarded, as are frames that arrive
                // before start sets RUNNING at its end.
                if (status != Status.RUNNING) {
                    return;
                }

                handleRotation();

                VideoFrame.I420Buffer vb = frame.getBuffer().toI420();
                ByteBuffer[] data = new ByteBuffer[3];
                data[0] = vb.getDataY();
                data[1] = vb.getDataU();
                data[2] = vb.getDataV();
                FrameInfo info = new FrameInfo();
                info.bitDepth = 8;
                info.width = frame.getBuffer().getWidth();
                info.height = frame.getBuffer().getHeight();
                info.planeStrides = new int[3];
                info.planeStrides[0] = vb.getStrideY();
                info.planeStrides[1] = vb.getStrideU();
                info.planeStrides[2] = vb.getStrideV();

                // The timestamp is passed as 0. The I420 buffer is released only after the native
                // call returns, so its planes stay valid during that call.
                nativeOnFrameCaptured(nativeHandle, data, info, 0);
                vb.release();
            }

            @Override
            public void onCapturerStopped() {
                nativeCapturerStopped(nativeHandle);
            }

            @Override
            public void onCapturerStarted(boolean ok) {
                nativeCapturerStarted(nativeHandle, ok);
            }
        });
        // The size is computed after the source is initialized and before capture starts, using
        // the current maxWidth, maxHeight and frameRate.
        updateCaptureSize();
        source.startCapture(captureWidth, captureHeight, frameRate);
        status = Status.RUNNING;

        return 0;
    }

    /**
     * Sets IDLE first so frames stop flowing. Returns -9 when there is no source and -2 if
     * stopping is interrupted.
     */
    @CalledByNative
    public int stop() {
        status = Status.IDLE;

        if (source == null)
            return -9;

        try {
            source.stopCapture();
        } catch (InterruptedException ie) {
            return -2;
        }

        return 0;
    }

    private static native void nativeOnFrameCaptured(long nativeHandle, ByteBuffer[] data, FrameInfo info, long timeStampNs);
    private static native void nativeCapturerStarted(long nativeHandle, boolean success);
    private static native void nativeCapturerStopped(long nativeHandle);
    private static native void nativeCapturerError(long nativeHandle, int errCode);
}
