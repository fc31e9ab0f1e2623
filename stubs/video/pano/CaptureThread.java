// Stand-in for video.pano.CaptureThread, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

import android.os.HandlerThread;

/** A capture thread with a GL context. */
public class CaptureThread {
    private final HandlerThread thread;

    private CaptureThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
    }

    public static CaptureThread create(String name, CaptureSink.CaptureSinkListener sharedContext) {
        return new CaptureThread(name);
    }
}
