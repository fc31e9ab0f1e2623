// Stand-in for video.pano.rtc.base.util.DeviceUtils, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.base.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {
    /** A stable id of this device. */
    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
