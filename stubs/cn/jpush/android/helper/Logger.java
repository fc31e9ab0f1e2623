// Stand-in for cn.jpush.android.helper.Logger, part of the JPush push SDK's internals, which can't be had here.
package cn.jpush.android.helper;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void ww(String tag, String message) {
        Log.w(tag, message);
    }
}
