// Stand-in for the com.github.commons utility library, which is not served: the members the app calls.
package com.github.commons.util;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String toDuration(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A random id, unique for practical purposes. */
    public static String randomId() {
        return java.util.UUID.randomUUID().toString();
    }
}
