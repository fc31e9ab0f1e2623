// Stand-in for video.pano.rtc.base.util.DeviceUtil, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.base.util;

import android.content.Context;
import android.util.Log;

import java.util.List;

public final class DeviceUtil {
    /** Logs the engine's permissions the app does not hold. */
    public static void logMissingPermissions(Context context) {
        List<String> missing = PermissionUtil.getMissingPermissions(context);
        if (!missing.isEmpty()) {
            Log.w("[pano]", "missing permissions: " + missing);
        }
    }
}
