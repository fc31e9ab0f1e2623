/*
 * Base class for ads tied to a NormalAdApp. It tracks a destroyed flag and the loaded Ad, and
 * posts a timeout callback on the inherited handler that subclasses handle in onTimeout. stop
 * resets state before the subclass's onCleanup, while destroy cancels any pending timeout.
 */
package org.nordaren.easyads.normal

import androidx.activity.ComponentActivity
import androidx.annotation.CallSuper
import org.nordaren.easyads.Ad
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdReporter
import org.nordaren.easyads.base.BaseAd
import org.nordaren.easyads.bean.NormalAdApp

abstract class BaseNormalAd(
    activity: ComponentActivity,
    protected val app: NormalAdApp,
    listener: AdListener2,
) : BaseAd(activity, listener) {

    /**
     * 是否已销毁
     */
    private var destroyed = false

    /**
     * 获取到的广告
     */
    private var loadedAd: Ad? = null

    /**
     * A single instance, so cancelTimeout removes exactly what startLoadTimeoutRunnable posted.
     */
    private val timeoutRunnable = Runnable { onTimeout() }

    override fun stop() {
        // Both flags are reset before onCleanup runs, so cleanup sees the instance as neither
        // loaded nor destroyed.
        loaded = false
        destroyed = false
        onCleanup()
    }

    @CallSuper
    open fun destroy() {
        // Cancelling first stops a pending timeout from reaching onTimeout after destroy.
        cancelTimeout()
        destroyed = true
    }

    protected fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    abstract fun getAdType(): String

    fun getLoadedAd() = loadedAd

    protected fun isDestroyed() = destroyed

    protected fun saveDisplayTime(current: Long = System.currentTimeMillis()) {
        // adnName is asserted non-null, so a NormalAdApp without it throws NullPointerException
        // here.
        AdReporter.saveDisplayTime(app.adnName!!, getAdType(), current)
    }

    protected abstract fun onCleanup()

    protected fun setDestroyed(destroyed: Boolean) {
        this.destroyed = destroyed
    }

    fun setLoadedAd(ad: Ad?) {
        loadedAd = ad
    }

    protected open fun onTimeout() {}

    /**
     * Each call posts another delayed run, and the default delay is the inherited timeout.
     */
    protected fun startLoadTimeoutRunnable(delay: Long = timeout) {
        handler.postDelayed(timeoutRunnable, delay)
    }
}
