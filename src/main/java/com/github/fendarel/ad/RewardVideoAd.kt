/*
 * Base for rewarded video ads: subclasses load through loadAd, guard loading with a timeout on the
 * main thread, and report load failure, abort or finish through Callback.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

abstract class RewardVideoAd(account: AdAccount,
                             activity: Activity,
                             protected val loadDialog: ILoadingDialog,
                             protected val callback: Callback,
                             logger: AdLogger): BaseAd(account, logger) {

    protected val weakActivity = WeakReference(activity)
    /**
     * The application context outlives the activity; the !! throws if it is null.
     */
    protected val context: Context = activity.applicationContext!!

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fires 10 seconds after startTimeoutTask unless cancelTimeoutTask runs first; it dismisses
     * the dialog, drops the activity reference and reports failure.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            loadDialog.dismiss()
            weakActivity.clear()
            // Skips onLoadFail when isFailed is already set, so the failure is reported once.
            if (!isFailed) {
                callback.onLoadFail(this@RewardVideoAd)
            }
            isFailed = true
        }
    }

    protected var isFailed = false
    protected var reward = false

    abstract fun loadAd(vertical: Boolean)

    protected fun startTimeoutTask() {
        handler.postDelayed(timeoutRunnable, 10 * 1000)
    }

    protected fun cancelTimeoutTask() {
        handler.removeCallbacks(timeoutRunnable)
    }

    protected fun saveDisplayTime() {
        ShowHistory.setDisplayTime(account.id!!, "reward_video", System.currentTimeMillis())
    }

    interface Callback {
        fun onLoadFail(ad: RewardVideoAd)
        fun onAbort(ad: RewardVideoAd)
        fun onFinish(ad: RewardVideoAd)
    }
}
