/*
 * Fetches a GDT splash ad into the given container. In non-silent mode it shows the ad as soon as
 * it loads; in silent mode it marks it loaded for a later show(). The fullScreen value, fixed at
 * construction, picks both the fetch and the show method. The listener reports click, show and
 * close to the provider and discards loads whose request id is a duplicate. Lifecycle callbacks,
 * attached in doLoad, record pause and resume in pendingResume. A dismissal that happens while the
 * activity is paused then finishes the splash only once the activity resumes.
 */
package org.nordaren.easyads.normal.gdt

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalSplashAd
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ViewUtils
import kotlin.math.roundToInt

class GdtSplashAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: SplashAdOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalSplashAd(activity, container, option, app, listener) {

    private var splashAd: SplashAD? = null

    /**
     * True when option.orientation is zero or negative, or equals ViewUtils.getStatusBarHeight for
     * the activity; it does not change after init.
     */
    private val fullScreen: Boolean

    /**
     * Three states: null before any pause or resume, false while paused, true after a resume or
     * while a dismissal waits for one.
     */
    private var pendingResume: Boolean? = null

    init {
        fullScreen = (option.orientation <= 0
                || option.orientation == ViewUtils.getStatusBarHeight(activity))
    }

    /**
     * Example: a dismissal while paused (false) only sets true. The next onResume sees true and
     * calls back here, and since the value is no longer false, onSplashFinish runs. A dismissal
     * while resumed, or before any lifecycle event, finishes at once.
     */
    private fun checkPendingShow() {
        if (pendingResume != false) {
            onSplashFinish()
        } else {
            pendingResume = true
        }
    }

    private fun showSplash() {
        if (isDestroyed()) return
        // Clearing first leaves only this ad in the container.
        container.removeAllViews()
        if (fullScreen) {
            splashAd?.showFullScreenAd(container)
        } else {
            splashAd?.showAd(container)
        }
        // Cleared after showing so isReady turns false and show() cannot display it twice.
        setLoaded(false)
    }

    override fun destroy() {
        AdLogger.logger.logVerbose("$simpleName destroy")
        detachLifecycle()
        setLoaded(false)
        container.removeAllViews()
        splashAd = null
        provider = null
        loadedAd = null
    }

    override fun isReady(): Boolean {
        return loaded && splashAd?.isValid == true && !isDestroyed()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Activity destruction tears the ad down, which also detaches this observer.
        destroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        pendingResume = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Only a dismissal that came while paused leaves true here; a plain pause leaves false, so
        // an ordinary resume does not finish the splash.
        if (pendingResume == true) {
            checkPendingShow()
        }
        pendingResume = true
    }

    override fun doLoad() {
        requestAdCode(
            option.requestCode ?: 0
        ) { activity, codeId ->
            splashAd = SplashAD(activity, codeId, object : SplashADListener {
                override fun onADClicked() {
                    AdLogger.logger.logVerbose("$simpleName onADClicked")
                    provider?.onAdClick(this@GdtSplashAd)
                }

                override fun onADDismissed() {
                    AdLogger.logger.logVerbose("$simpleName onADDismissed")
                    checkPendingShow()
                    provider?.onAdClose(this@GdtSplashAd)
                }

                override fun onADExposure() {
                    AdLogger.logger.logVerbose("$simpleName onADExposure")
                    scheduleStop()
                    provider?.onAdShow(this@GdtSplashAd)
                }

                override fun onADLoaded(expireTimestamp: Long) {
                    val ad = splashAd ?: return
                    AdLogger.logger.logVerbose("$simpleName onADLoaded，expireTimestamp = $expireTimestamp，ecpm = ${ad.ecpm}")
                    val requestId = ad.extraInfo?.get("request_id")?.toString() ?: ""
                    // A request id already seen under dedupKey discards the ad through destroy2
                    // and skips both provider notifications.
                    if (AdCheckUtils.isDuplicate(dedupKey, requestId)) {
                        AdLogger.logger.logDebug("$simpleName 广告request_id重复")
                        destroy2()
                    } else {
                        cancelTimeout()
                        if (option.isSilent) {
                            setLoaded(true)
                        } else {
                            showSplash()
                        }
                        // This listener has no separate caching callback, so loaded and cached are
                        // both reported here.
                        provider?.onAdLoaded(this@GdtSplashAd)
                        provider?.onVideoCached(this@GdtSplashAd)
                    }
                }

                override fun onADPresent() {
                    AdLogger.logger.logVerbose("$simpleName onADPresent")
                    setLoaded(false)
                }

                override fun onADTick(millis: Long) {
                    // Milliseconds are logged as rounded seconds, so 2500 logs as 3.
                    AdLogger.logger.logVerbose("$simpleName onADTick " + (millis / 1000f).roundToInt())
                }

                override fun onNoAD(e: AdError?) {
                    AdLogger.logger.logDebug("$simpleName onNoAD，code = ${e?.errorCode}，msg = ${e?.errorMsg}")
                    // The ad is torn down first, and a retry stop is scheduled only when
                    // shouldRetry accepts the error.
                    destroy2()
                    if (AdCheckUtils.shouldRetry(e)) {
                        scheduleStop()
                    }
                }
            }, 0)
            startLoadTimeout()
            // Observation starts before the fetch so that pendingResume already reflects pause and
            // resume when onADDismissed calls checkPendingShow.
            attachLifecycle()
            if (fullScreen) {
                splashAd!!.fetchFullScreenAdOnly()
            } else {
                splashAd!!.fetchAdOnly()
            }
        }
    }

    override fun show() {
        if (isReady()) {
            showSplash()
        }
    }
}
