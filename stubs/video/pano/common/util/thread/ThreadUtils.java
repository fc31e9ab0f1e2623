// Stand-in for video.pano.common.util.thread.ThreadUtils, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.common.util.thread;

import android.os.Looper;

public final class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
