/*
 * Wraps the Baidu SDK's express interstitial behind the NormalInterstitialAd contract. doLoad asks
 * the base class for an activity and code id, builds the SDK ad, attaches a listener, starts the
 * load timeout and runs load() through ThreadUtils. SDK callbacks are relayed to the AdListener2.
 * A successful load cancels the timeout. A cached ad is either shown at once or, for preload,
 * marked as pending until show() is called, and load or no-fill failures go to destroy2(). isReady
 * combines the base loaded flag, the SDK's own readiness and the destroyed state.
 */
package org.nordaren.easyads.normal.bd

import androidx.activity.ComponentActivity
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalInterstitialAd
import org.nordaren.easyads.option.InterstitialOption
import org.nordaren.easyads.utils.ThreadUtils

class BaiDuInterstitialAd: NormalInterstitialAd {

    /**
     * Current SDK ad, replaced on each doLoad and set to null by destroy, which is why calls on it
     * use safe access.
     */
    private var expressAd: ExpressInterstitialAd? = null

    constructor(activity: ComponentActivity, option: InterstitialOption, app: NormalAdApp, listener: AdListener2) : super(activity, option, app, listener)

    /**
     * Shared by the cache callback (non-preload) and show(). The destroyed check stops a late
     * cache callback from showing after destroy, and clearing pending show marks a preloaded ad as
     * used.
     */
    private fun showAd(activity: ComponentActivity) {
        if (isDestroyed()) {
            return
        }
        expressAd?.show(activity)
        setPendingShow(false)
    }

    /**
     * Releases the SDK ad, then clears the pending-show flag and the listener.
     */
    override fun destroy() {
        AdLogger.getLogger().debug("${getTag()} destroy")
        expressAd?.destroy()
        expressAd = null
        setPendingShow(false)
        setListener(null)
    }

    override fun isReady(): Boolean {
        // All three must hold; for example, a loaded, SDK-ready ad still reports false once
        // destroyed.
        return isLoaded() && expressAd?.isReady == true && !isDestroyed()
    }

    override fun doLoad() {
        // Releases any previous SDK ad before a new one is built for this load.
        expressAd?.destroy()
        // A null code index falls back to 0.
        requestAdCode(option.getCodeIndex() ?: 0) { activity, codeId ->
            expressAd = ExpressInterstitialAd(activity, codeId)
            expressAd!!.setLoadListener(object : ExpressInterstitialListener {
                override fun onADExposed() {
                    AdLogger.getLogger().debug("onADExposed")
                    getListener()?.onAdShown(this@BaiDuInterstitialAd)
                    onExposed()
                    setPendingShow(false)
                    // The dislike listener is attached only after exposure and relays a null
                    // second argument.
                    expressAd?.setAdDislikeListener {
                        getListener()?.onAdDislike(this@BaiDuInterstitialAd, null)
                    }
                }

                override fun onADExposureFailed() {
                    AdLogger.getLogger().error("onADExposureFailed")
                }

                override fun onADLoaded() {
                    AdLogger.getLogger().debug("onADLoaded")
                    // 广告加载成功后取消超时计时器
                    cancelTimeout()
                    getListener()?.onAdLoaded(this@BaiDuInterstitialAd)
                }

                override fun onAdCacheFailed() {
                    AdLogger.getLogger().debug("onAdCacheFailed")
                }

                override fun onAdCacheSuccess() {
                    AdLogger.getLogger().debug("onAdCacheSuccess")
                    // With preload the cached ad waits for show(); otherwise it is shown straight
                    // away on the activity given by requestAdCode.
                    if (option.isPreload()) {
                        setPendingShow(true)
                    } else {
                        showAd(activity)
                    }
                    getListener()?.onAdCached(this@BaiDuInterstitialAd)
                }

                override fun onAdClick() {
                    AdLogger.getLogger().debug("onAdClick")
                    getListener()?.onAdClicked(this@BaiDuInterstitialAd)
                }

                override fun onAdClose() {
                    AdLogger.getLogger().debug("onAdClose")
                    getListener()?.onAdClosed(this@BaiDuInterstitialAd)
                }

                override fun onAdFailed(code: Int, msg: String?) {
                    AdLogger.getLogger().error("onAdFailed，code = $code，msg = $msg")
                    // Load failure ends in destroy2(), the same as no fill below.
                    destroy2()
                }

                override fun onLpClosed() {
                    AdLogger.getLogger().debug("onLpClosed")
                    // Closing the landing page is also reported as onAdClosed, so a listener can
                    // get that callback from both onAdClose and onLpClosed.
                    getListener()?.onAdClosed(this@BaiDuInterstitialAd)
                }

                override fun onNoAd(code: Int, msg: String?) {
                    AdLogger.getLogger().error("onNoAd，code = $code，msg = $msg")
                    destroy2()
                }

                @Deprecated("Deprecated")
                override fun onVideoDownloadFailed() {
                    AdLogger.getLogger().debug("onVideoDownloadFailed")
                }

                @Deprecated("Deprecated")
                override fun onVideoDownloadSuccess() {
                    AdLogger.getLogger().debug("onVideoDownloadSuccess")
                }
            })

            // 启动超时计时器
            startLoadTimeout()

            // load() runs through ThreadUtils, and the listener and timeout are already in place
            // before it starts.
            ThreadUtils.execute {
                expressAd!!.load()
            }
        }
    }

    /**
     * Does nothing unless isReady() holds and the base class still has an activity.
     */
    override fun show() {
        if (isReady()) {
            getActivity()?.let { activity ->
                showAd(activity)
            }
        }
    }

}
