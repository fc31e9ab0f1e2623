// Stand-in for cn.jiguang.bc.c_2 (the info log of the push SDK), part of the JPush push SDK's internals, which can't be had here.
package cn.jiguang.bc;

import android.util.Log;

public final class c_2 {
    public static void g(String tag, String message) {
        Log.i(tag, message);
    }
}
