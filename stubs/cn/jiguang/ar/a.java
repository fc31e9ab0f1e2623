// Stand-in for cn.jiguang.ar.a (the error log of the push SDK), part of the JPush push SDK's internals, which can't be had here.
package cn.jiguang.ar;

import android.util.Log;

public final class a {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
