// Stand-in for the com.github.commons library, which is not served: a repeating timer whose
// onTick runs on the main thread (when asked) every period after the delay.
package com.github.commons.base.entity;

import android.os.Handler;
import android.os.Looper;

public abstract class AbstractTimer {
    private final Handler handler;
    private boolean running;
    private long period;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            onTick();
            if (running) handler.postDelayed(this, period);
        }
    };

    public AbstractTimer(boolean callbackOnMainThread) {
        handler = new Handler(callbackOnMainThread || Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    }

    public abstract void onTick();

    public synchronized void start(long delay, long period) {
        stop();
        this.period = period;
        running = true;
        handler.postDelayed(tick, delay);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
