/*
 * Wraps a Baidu SplashAd behind the NormalSplashAd base class. doLoad requests an ad code and
 * builds the SDK ad with a listener. It then either only loads the ad or loads it and shows it
 * into the container, depending on option.isLoadOnly. SDK callbacks are passed on to listener and
 * drive the base class's timeouts, presentFlag and destroy2. Lifecycle callbacks record in
 * resumedFlag whether the page is in the foreground, so a dismissal or a landing-page close ends
 * the splash through onSplashFinish only while the page is resumed. A load-only ad is shown later
 * through show, which checks isReady first.
 */
package org.nordaren.easyads.normal.bd

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalSplashAd
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils

class BaiDuSplashAd(
    activity: ComponentActivity, container: ViewGroup, option: SplashAdOption,
    app: NormalAdApp, listener: AdListener2
) :
    NormalSplashAd(activity, container, option, app, listener) {

    /**
     * Null until the first pause, resume or dismissal. It is false while paused and true while
     * resumed. A dismissal seen while not resumed also sets it to true, so the next onResume
     * finishes the splash.
     */
    private var resumedFlag: Boolean? = null
    private var splashAd: SplashAd? = null

    /**
     * Used by onLpClosed: closing the landing page ends the splash only when the page is already
     * resumed, and otherwise does nothing.
     */
    private fun finishIfResumed() {
        if (resumedFlag == true) {
            onSplashFinish()
        }
    }

    // Finishes right away when the page is in the foreground, otherwise marks it for the next resume.
    private fun markDismissed() {
        if (resumedFlag == true) {
            finishIfResumed()
        } else {
            resumedFlag = true
        }
    }

    /**
     * presentFlag is cleared once the ad is handed to the container, the same as onAdPresent does.
     */
    private fun showSplash() {
        if (isDestroyed()) return
        splashAd?.show(container)
        presentFlag = false
    }

    /**
     * Because splashAd is set to null, isReady returns false from then on, whatever the base class
     * reports.
     */
    override fun destroy() {
        AdLogger.logger.logVerbose(tag + " destroy")
        stop()
        splashAd?.destroy()
        splashAd = null
        presentFlag = false
        loadedAd = null
    }

    /**
     * All four must hold: the base class reports loaded, the SDK object exists and reports ready,
     * and this wrapper is not destroyed.
     */
    override fun isReady(): Boolean {
        return isLoaded() && splashAd != null && splashAd!!.isReady && !isDestroyed()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        resumedFlag = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Example: a dismissal while paused sets resumedFlag to true in markDismissed, so this
        // resume sees true and finishes the splash. On an ordinary resume after a pause the flag
        // is false, and only the assignment below runs.
        if (resumedFlag == true) {
            markDismissed()
        }
        resumedFlag = true
    }

    override fun doLoad() {
        // Any earlier SDK ad is released before a new code is requested.
        splashAd?.destroy()
        requestAdCode(option.code ?: 0) { mActivity, codeId ->
            val interactionListener = object : SplashInteractionListener {
                override fun onADLoaded() {
                    AdLogger.logger.logVerbose(tag + " onADLoaded，ecpm = " + splashAd?.ecpmLevel)
                    // Loading only cancels the load timeout; readiness is reported to the listener
                    // by onAdCacheSuccess.
                    cancelTimeout()
                }

                override fun onAdCacheFailed() {
                    AdLogger.logger.logDebug(tag + " onAdCacheFailed")
                    destroy2()
                }

                override fun onAdCacheSuccess() {
                    AdLogger.logger.logVerbose(tag + " onAdCacheSuccess")
                    // In load-only mode presentFlag marks an ad that waits for show; in
                    // load-and-show mode the SDK presents it itself.
                    if (option.isLoadOnly) {
                        presentFlag = true
                    }
                    listener?.onAdCacheSuccess(this@BaiDuSplashAd)
                }

                override fun onAdClick() {
                    AdLogger.logger.logVerbose(tag + " onAdClick")
                    listener?.onAdClick(this@BaiDuSplashAd)
                }

                override fun onAdDismissed() {
                    AdLogger.logger.logVerbose(tag + " onAdDismissed")
                    listener?.onAdClosed(this@BaiDuSplashAd)
                    // The close is reported to the listener first; whether the splash finishes now
                    // or on the next resume depends on resumedFlag.
                    markDismissed()
                }

                override fun onAdExposed() {
                    AdLogger.logger.logVerbose(tag + " onAdExposed")
                    listener?.onAdExposed(this@BaiDuSplashAd)
                    startExposeTimeout()
                }

                override fun onAdFailed(msg: String) {
                    AdLogger.logger.logDebug(tag + " onAdFailed，msg = " + msg)
                    destroy2()
                }

                override fun onAdPresent() {
                    AdLogger.logger.logVerbose(tag + " onAdPresent")
                    presentFlag = false
                }

                override fun onAdSkip() {
                    AdLogger.logger.logVerbose(tag + " onAdSkip")
                }

                override fun onLpClosed() {
                    AdLogger.logger.logVerbose(tag + " onLpClosed")
                    finishIfResumed()
                }
            }

            val requestParam = RequestParameters.Builder()
                .addExtra("timeout", "4200")
                .addExtra("use_dialog_frame", "true")
            requestParam.setWidth(ViewUtils.getScreenWidth(mActivity))
            // A positive allowInteraction is passed as the requested height, and zero or less
            // falls back to the screen height; the width is always the screen width.
            if (option.allowInteraction > 0) {
                requestParam.setHeight(option.allowInteraction)
            } else {
                requestParam.setHeight(ViewUtils.getScreenHeight(mActivity))
            }
            // The load timeout starts before the ad is created, and onADLoaded cancels it.
            startLoadTimeout()
            releasePreviousAd()
            splashAd = SplashAd(mActivity, codeId, requestParam.build(), interactionListener)
            // Load-only mode calls load, and the ad is shown later through show. Otherwise
            // loadAndShow renders straight into container.
            ThreadUtils.runOnUiThread {
                if (option.isLoadOnly) {
                    splashAd!!.load()
                } else {
                    splashAd!!.loadAndShow(container)
                }
            }
        }
    }

    /**
     * Does nothing unless isReady passes, so a call before caching finishes or after destroy is
     * ignored.
     */
    override fun show() {
        if (isReady()) {
            showSplash()
        }
    }
}
