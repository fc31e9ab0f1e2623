/*
 * Base for native ads drawn into a caller's container at a given width; subclasses implement load,
 * report results through Listener and call saveDisplayTime.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference

abstract class NativeAd(account: AdAccount,
                        activity: Activity,
                        protected val container: ViewGroup,
                        protected val width: Int,
                        logger: AdLogger): BaseAd(account, logger) {
    /**
     * Held weakly so the ad does not keep the activity from being collected.
     */
    protected val weakActivity = WeakReference(activity)
    var listener: Listener? = null
    abstract fun load()

    protected fun saveDisplayTime() {
        ShowHistory.setDisplayTime(account.id!!, "native", System.currentTimeMillis())
    }

    interface Listener {
        fun onLoad()
        fun onFail()
        fun onClicked()
        fun onClosed()
    }
}
