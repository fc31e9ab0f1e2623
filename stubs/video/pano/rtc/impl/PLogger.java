// Stand-in for video.pano.rtc.impl.PLogger, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl;

import android.content.Context;
import android.util.Log;

/** The engine's logger; here it writes to android.util.Log. */
public final class PLogger {
    public static void setLogDirectory(Context context) {
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
