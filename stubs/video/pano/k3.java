// Stand-in for video.pano.k3, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

import android.os.Handler;

/** Thread helpers. */
public final class k3 {
    /** Runs the task on the handler's thread. */
    public static void g(Handler handler, Runnable task) {
        handler.post(task);
    }
}
