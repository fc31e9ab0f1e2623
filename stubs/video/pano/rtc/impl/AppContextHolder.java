// Stand-in for video.pano.rtc.impl.AppContextHolder, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl;

import android.content.Context;

/** Holds the application context the engine was created with. */
public final class AppContextHolder {
    public static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
