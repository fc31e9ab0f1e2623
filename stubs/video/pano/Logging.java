// Stand-in for the audio engine's native-side logging class (video.pano, not served): the calls
// the engine's Java makes, written to Android's log.
package video.pano;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void debug(String tag, String message) { Log.d(tag, message); }
    public static void warning(String tag, String message) { Log.w(tag, message); }
    public static void error(String tag, String message) { Log.e(tag, message); }
}
