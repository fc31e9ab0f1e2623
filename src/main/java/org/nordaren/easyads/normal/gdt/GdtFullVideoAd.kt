/*
 * Wraps the GDT unified interstitial SDK object as a full-screen video ad for the shared
 * NormalFullVideoAd flow. The init block asks the base class for an ad code, using index 0 when
 * the option gives none. In that callback it builds the SDK ad with a listener that turns SDK
 * events into AdListener2 calls and changes to the loaded flag. onCleanup starts the timeout,
 * shows the loading dialog unless preloading, and begins the SDK load. onRenderSuccess then either
 * marks the ad loaded for a later show() or shows it at once, and isReady, show and destroy all
 * read the same loaded flag and interstitialAd field.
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
import org.nordaren.easyads.normal.NormalFullVideoAd
import org.nordaren.easyads.option.FullVideoOption
import org.nordaren.easyads.utils.AdCheckUtils

class GdtFullVideoAd(
    activity: ComponentActivity,
    option: FullVideoOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalFullVideoAd(activity, option, app, listener) {

    /**
     * Null until the requestAdCode callback runs and again after destroy. Every use goes through a
     * null check except the setVideoOption call made right after it is assigned.
     */
    private var interstitialAd: UnifiedInterstitialAD? = null

    init {
        val codeIndex = option.codeIndex
        requestAdCode(codeIndex ?: 0) { _, adCodeId ->
            interstitialAd = UnifiedInterstitialAD(activity, adCodeId, object : UnifiedInterstitialADListener {
                override fun onADClicked() {
                    AdLogger.logger.d(simpleName + " onADClicked")
                    listener?.onAdClicked(this@GdtFullVideoAd)
                }

                override fun onADClosed() {
                    AdLogger.logger.d(simpleName + " onADClosed")
                    listener?.onAdClosed(this@GdtFullVideoAd)
                }

                override fun onADExposure() {
                    AdLogger.logger.d(simpleName + " onADExposure")
                    listener?.onAdShow(this@GdtFullVideoAd)
                    // Runs after onAdShow, so the listener hears of the exposure before the base
                    // class timeout state is reset.
                    resetTimeout()
                }

                override fun onADLeftApplication() {
                    AdLogger.logger.d(simpleName + " onADLeftApplication")
                }

                override fun onADOpened() {
                    AdLogger.logger.d(simpleName + " onADOpened")
                    // Clearing loaded as the ad opens makes isReady false, so a second show() is
                    // ignored. The loading dialog that onCleanup shows is closed here.
                    loaded = false
                    option.loadingDialog?.dismiss()
                }

                override fun onADReceive() {
                    AdLogger.logger.d(simpleName + " onADReceive")
                    listener?.onAdReceived(this@GdtFullVideoAd)
                }

                override fun onNoAD(error: AdError?) {
                    AdLogger.logger.e(simpleName + " onNoAD，code = " + error?.errorCode + "，msg = " + error?.errorMsg)
                    destroy2()
                    // The base instance is released first, and the timeout is reset only for the
                    // errors AdCheckUtils picks out.
                    if (AdCheckUtils.shouldResetTimeout(error)) {
                        resetTimeout()
                    }
                }

                override fun onRenderFail() {
                    AdLogger.logger.e("$simpleName onRenderFail")
                    listener?.onAdRenderFail(this@GdtFullVideoAd)
                }

                override fun onRenderSuccess() {
                    AdLogger.logger.d("$simpleName onRenderSuccess")
                    val ad = interstitialAd ?: return
                    // A missing extraInfo or request_id key becomes an empty string, which still
                    // goes through the duplicate check.
                    val requestId = ad.extraInfo?.get("request_id")?.toString() ?: ""
                    if (AdCheckUtils.isDuplicateRequestId(adType, requestId)) {
                        // 已经有重复的了，销毁当前广告
                        AdLogger.logger.e("$simpleName 广告request_id重复")
                        destroy2()
                        return
                    }
                    finishLoad()
                    // In preload mode the ad waits for show(). Otherwise it is shown at once and
                    // loaded is never set true for it.
                    if (option.isPreload) {
                        loaded = true
                    } else {
                        showAd(activity)
                    }
                    listener?.onAdRendered(this@GdtFullVideoAd)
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
        interstitialAd?.showFullScreenAD(activity)
        // Cleared after showFullScreenAD, which leaves isReady false until another preload load
        // reaches onRenderSuccess.
        loaded = false
    }

    override fun show() {
        if (isReady()) {
            activity?.apply {
                showAd(this)
            }
        }
    }

    override fun isReady(): Boolean {
        // All three must hold. For example, loaded true with the SDK reporting the ad invalid
        // gives false, and show() then does nothing.
        return loaded && interstitialAd?.isValid == true && !isDestroyed
    }

    override fun onCleanup() {
        interstitialAd?.apply {
            startLoadTimeout()
            // The dialog covers the wait only when the ad will be shown straight after rendering,
            // and onADOpened dismisses it.
            if (!option.isPreload) {
                // 不禁止则显示弹窗
                option.loadingDialog?.show()
            }
            loadFullScreenAD()
        }
    }

    override fun destroy() {
        AdLogger.logger.d("$simpleName destroy")
        loaded = false
        interstitialAd?.destroy()
        // Nulling the field makes later onRenderSuccess calls return early and makes onCleanup
        // skip loading.
        interstitialAd = null
        provider = null
    }
}
