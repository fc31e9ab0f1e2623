/*
 * Wraps the GDT unified interstitial SDK object as an interstitial ad for the shared
 * NormalInterstitialAd flow, shown with the SDK's plain show call. The init block obtains an ad
 * code from the base class, using index 0 if the option has none. It then creates the SDK ad with
 * a listener that maps SDK events onto AdListener2 and the loaded flag. onCleanup starts the load
 * timeout and calls loadAD, and onRenderSuccess rejects duplicate request ids. It then either
 * keeps the ad for a later show() in preload mode or shows it at once. Unlike GdtFullVideoAd, no
 * loading dialog is shown or dismissed here.
 */
package org.nordaren.easyads.normal.gdt

import androidx.activity.ComponentActivity
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalInterstitialAd
import org.nordaren.easyads.option.InterstitialOption
import org.nordaren.easyads.utils.AdCheckUtils

class GdtInterstitialAd(
    activity: ComponentActivity,
    option: InterstitialOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalInterstitialAd(activity, option, app, listener) {

    /**
     * Assigned only inside the requestAdCode callback and set back to null by destroy. Callbacks
     * and show paths check it for null, except the setVideoOption call right after assignment.
     */
    private var interstitialAd: UnifiedInterstitialAD? = null

    init {
        val codeIndex = option.codeIndex
        requestAdCode(codeIndex ?: 0) { _, adCodeId ->
            interstitialAd = UnifiedInterstitialAD(activity, adCodeId, object : UnifiedInterstitialADListener {
                override fun onADClicked() {
                    AdLogger.logger.d(simpleName + " onADClicked")
                    listener?.onAdClicked(this@GdtInterstitialAd)
                }

                override fun onADClosed() {
                    AdLogger.logger.d(simpleName + " onADClosed")
                    listener?.onAdClosed(this@GdtInterstitialAd)
                }

                override fun onADExposure() {
                    AdLogger.logger.d(simpleName + " onADExposure")
                    listener?.onAdShow(this@GdtInterstitialAd)
                    // The exposure is reported to the listener before the base class timeout state
                    // is reset.
                    resetTimeout()
                }

                override fun onADLeftApplication() {
                    AdLogger.logger.d(simpleName + " onADLeftApplication")
                }

                override fun onADOpened() {
                    AdLogger.logger.d(simpleName + " onADOpened")
                    // Clearing loaded on open makes isReady false, so a repeated show() call does
                    // nothing.
                    loaded = false
                }

                override fun onADReceive() {
                    AdLogger.logger.d(simpleName + " onADReceive")
                    listener?.onAdReceived(this@GdtInterstitialAd)
                }

                override fun onNoAD(error: AdError?) {
                    AdLogger.logger.e(simpleName + " onNoAD，code = " + error?.errorCode + "，msg = " + error?.errorMsg)
                    destroy2()
                    // destroy2 runs for every load failure, while resetTimeout runs only when
                    // AdCheckUtils accepts the error.
                    if (AdCheckUtils.shouldResetTimeout(error)) {
                        resetTimeout()
                    }
                }

                override fun onRenderFail() {
                    AdLogger.logger.e("$simpleName onRenderFail")
                    listener?.onAdRenderFail(this@GdtInterstitialAd)
                }

                override fun onRenderSuccess() {
                    AdLogger.logger.d("$simpleName onRenderSuccess")
                    val ad = interstitialAd ?: return
                    // When extraInfo or its request_id entry is absent, the id checked for
                    // duplicates is an empty string.
                    val requestId = ad.extraInfo?.get("request_id")?.toString() ?: ""
                    if (AdCheckUtils.isDuplicateRequestId(adType, requestId)) {
                        // 已经有重复的了，销毁当前广告
                        AdLogger.logger.e("$simpleName 广告request_id重复")
                        destroy2()
                        return
                    }
                    finishLoad()
                    // A preloaded ad only becomes ready here, and a non-preloaded one is shown
                    // immediately without loaded ever turning true.
                    if (option.isPreload) {
                        loaded = true
                    } else {
                        showAd(activity)
                    }
                    listener?.onAdRendered(this@GdtInterstitialAd)
                }

                override fun onVideoCached() {
                    AdLogger.logger.d("$simpleName onVideoCached")
                }
            })

            interstitialAd!!.setVideoOption(
                VideoOption
                    .Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(option.isMuted)
                    .build()
            )
        }
    }

    private fun showAd(activity: ComponentActivity) {
        if (isDestroyed) return
        // loaded is cleared before the SDK show call, whereas GdtFullVideoAd clears it after.
        // Either way isReady is false once showAd returns.
        loaded = false
        interstitialAd?.show(activity)
    }

    override fun show() {
        if (isReady()) {
            activity?.apply {
                showAd(this)
            }
        }
    }

    override fun isReady(): Boolean {
        // Needs the local flag, the SDK's own validity and a live instance. A destroyed instance
        // stays unready even if loaded was left true.
        return loaded && interstitialAd?.isValid == true && !isDestroyed
    }

    override fun onCleanup() {
        interstitialAd?.apply {
            startLoadTimeout()
            // Skipped entirely when interstitialAd is null, so no timeout starts for a destroyed
            // ad.
            loadAD()
        }
    }

    override fun destroy() {
        AdLogger.logger.d("$simpleName destroy")
        loaded = false
        interstitialAd?.destroy()
        // After this, onRenderSuccess returns early and show() finds isReady false.
        interstitialAd = null
        provider = null
    }
}
