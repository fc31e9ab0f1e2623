// Stand-in for video.pano.rtc.impl.GlobalRef, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl;

import android.content.Context;

/** The application context, as the annotation code reads it. */
public final class GlobalRef {
    public static Context applicationContext;
}
