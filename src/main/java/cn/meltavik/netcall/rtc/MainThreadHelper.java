/*
 * Runs work on the Android main thread: inline when the caller is already there, otherwise posted
 * to a single, lazily created main-looper Handler.
 */
package cn.meltavik.netcall.rtc;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {
    private static final Object lock = new Object();
    private static Handler mainHandler;
    private static Handler obtainMainHandler() {
        // The lock ensures that concurrent first calls create only one Handler.
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }
    public static void runOnMainThread(Runnable runnable) {
        // A posted runnable runs after this method has returned, so a caller off the main thread
        // cannot rely on its effects being visible yet.
        if (!isMainThread()) {
            obtainMainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
