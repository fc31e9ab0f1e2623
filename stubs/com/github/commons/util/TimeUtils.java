// Stand-in for the com.github.commons utility library, which is not served: the members the app calls.
package com.github.commons.util;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        return StringUtils.toDuration(seconds);
    }
}
