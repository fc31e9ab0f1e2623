// Stand-in for video.pano.ProjectionCaptureSource, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/** Screen frames from a media projection; no projection runs here, so it reports a failed start. */
public class ProjectionCaptureSource implements CaptureSource {
    private CaptureFrameListener listener;

    public ProjectionCaptureSource(Intent projectionIntent, MediaProjection.Callback callback) {
    }

    @Override
    public void initialize(CaptureThread thread, Context context, CaptureFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void startCapture(int width, int height, int frameRate) {
        if (listener != null) {
            listener.onCapturerStarted(false);
        }
    }

    @Override
    public void stopCapture() {
        if (listener != null) {
            listener.onCapturerStopped();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int frameRate) {
    }
}
