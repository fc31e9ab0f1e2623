/*
 * Base for splash ads: show stores the completion callback and calls requestAd. Subclasses call
 * handleCallback when done, which hides the container and cancels pending handler work.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import java.lang.ref.WeakReference

abstract class SplashAd(account: AdAccount,
                        protected val activity: Activity,
                        protected val container: ViewGroup,
                        protected val height: Int,
                        logger: AdLogger): BaseAd(account, logger) {
    protected val weakActivity = WeakReference(activity)

    protected val handler = Handler(Looper.getMainLooper())
    private var isHandled = false
    /**
     * An empty default, so a handleCallback before show invokes nothing.
     */
    private var callback = {}

    protected fun saveDisplayTime() {
        ShowHistory.setDisplayTime(account.id!!, "splash", System.currentTimeMillis())
    }

    fun show(callback: () -> Unit) {
        this.callback = callback
        requestAd()
    }

    protected abstract fun requestAd()

    @CallSuper
    open fun handleCallback() {
        container.visibility = View.INVISIBLE
        // Passing null clears every pending callback and message posted on this handler.
        handler.removeCallbacksAndMessages(null)

        // 只能处理一次回调
        if (!isHandled) {
            callback.invoke()
        }
        // Set after invoking, so later calls only hide the container and clear the handler.
        isHandled = true
    }

    protected var showRequested = false
        private set
}
