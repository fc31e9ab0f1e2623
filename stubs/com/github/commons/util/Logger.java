// Stand-in for the com.github.commons utility library, which is not served: the members the app calls.
package com.github.commons.util;

import android.util.Log;

public final class Logger {
    private static int printLevel = 0xff;

    private Logger() {
    }

    public static void setPrintLevel(int level) {
        printLevel = level;
    }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void ww(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void log(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
}
