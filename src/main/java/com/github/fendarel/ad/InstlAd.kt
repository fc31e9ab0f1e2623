/*
 * Base for interstitial ads: show() stores the full-screen flag, then subclasses render in doShow
 * and record the display time.
 */
package com.github.fendarel.ad

import android.app.Activity
import java.lang.ref.WeakReference

abstract class InstlAd(account: AdAccount,
                       activity: Activity,
                       logger: AdLogger): BaseAd(account, logger) {
    protected val weakActivity = WeakReference(activity)
    protected var fullScreen = false
    fun show(fullScreen: Boolean, vertical: Boolean) {
        this.fullScreen = fullScreen
        doShow(vertical)
    }

    protected abstract fun doShow(vertical: Boolean)

    protected fun saveDisplayTime() {
        // Throws if the account id is null; "inst" is the key DefaultShowInterval maps to its
        // five-minute interval.
        ShowHistory.setDisplayTime(account.id!!, "inst", System.currentTimeMillis())
    }
}
