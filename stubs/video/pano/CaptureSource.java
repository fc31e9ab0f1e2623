// Stand-in for video.pano.CaptureSource, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

import android.content.Context;

/** A source of captured frames. */
public interface CaptureSource {
    void initialize(CaptureThread thread, Context context, CaptureFrameListener listener);

    void startCapture(int width, int height, int frameRate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int frameRate);
}
