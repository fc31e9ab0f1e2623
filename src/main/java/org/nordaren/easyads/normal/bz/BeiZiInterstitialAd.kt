/*
 * Wraps a BeiZi InterstitialAd behind the NormalInterstitialAd base class. doLoad requests an ad
 * code, creates the SDK ad with a listener, starts the load timeout and calls loadAd. Once the ad
 * loads it is shown at once, unless option.isLoadOnly is set. In that case presentFlag marks the
 * ad as waiting, and a later show call displays it after isReady passes. Failures log a message
 * for the code and pass to destroy2, and a shown ad starts the expose timeout.
 */
package org.nordaren.easyads.normal.bz

import androidx.activity.ComponentActivity
import com.beizi.fusion.InterstitialAd
import com.beizi.fusion.InterstitialAdListener
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalInterstitialAd
import org.nordaren.easyads.option.InterstitialOption

class BeiZiInterstitialAd(
    activity: ComponentActivity,
    option: InterstitialOption, app: NormalAdApp, listener: AdListener2
) : NormalInterstitialAd(activity, option, app, listener) {

    /**
     * Set in doLoad and set to null in destroy; isReady and showInternal both go through it.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Setting interstitialAd to null makes isReady false from then on.
     */
    override fun destroy() {
        AdLogger.logger.logVerbose(tag + " destroy")
        interstitialAd?.destroy()
        interstitialAd = null
        presentFlag = false
        loadedAd = null
    }

    override fun isReady(): Boolean {
        // Requires the base class's loaded state, the SDK's own isLoaded, and that the wrapper is
        // not destroyed.
        return isLoaded() && interstitialAd != null && interstitialAd!!.isLoaded && !isDestroyed()
    }

    override fun doLoad() {
        // Any earlier SDK ad is released before the new code is requested.
        interstitialAd?.destroy()
        requestAdCode(option.code ?: 0) { mActivity, codeId ->
            interstitialAd = InterstitialAd(
                mActivity,
                codeId,
                object : InterstitialAdListener {
                    override fun onAdClick() {
                        AdLogger.logger.logVerbose(tag + " onAdClicked")
                        listener?.onAdClick(this@BeiZiInterstitialAd)
                    }

                    override fun onAdClosed() {
                        AdLogger.logger.logVerbose(tag + " onAdClosed")
                        listener?.onAdClosed(this@BeiZiInterstitialAd)
                    }

                    override fun onAdFailed(code: Int) {
                        // Turns known SDK failure codes into a readable message for the log, with
                        // a generic text for any other code; the code only affects logging.
                        val message = when (code) {
                            3 -> "广告未填充"
                            10000 -> "广告未初始化或初始化失败"
                            10001 -> "配置文件错误"
                            10100 -> "未发现此广告位"
                            10110 -> "广告类型不匹配"
                            10120 -> "广告请求时间过短"
                            10150 -> "没有广告位信息"
                            9999 -> "广告请求超时"
                            else -> "加载失败"
                        }
                        AdLogger.logger.logDebug(tag + " onAdFailed，code = " + code + "，msg = " + message)
                        destroy2()
                    }

                    override fun onAdLoaded() {
                        AdLogger.logger.logVerbose(tag + " onAdLoaded，codeId = " + codeId + "，ecpm = " + interstitialAd?.ecpm)
                        // The load timeout is cancelled before the show decision, so showing
                        // cannot race the timeout.
                        cancelTimeout()
                        if (option.isLoadOnly) {
                            presentFlag = true
                        } else {
                            // In load-and-show mode the ad is displayed here, straight from the
                            // load callback.
                            showInternal(mActivity)
                        }
                        // Both listener events fire on every load, after the show decision, so in
                        // load-and-show mode the listener hears of the load after showAd was
                        // requested.
                        listener?.onAdLoaded(this@BeiZiInterstitialAd)
                        listener?.onAdCacheSuccess(this@BeiZiInterstitialAd)
                    }

                    override fun onAdShown() {
                        AdLogger.logger.logVerbose(tag + " onAdShown")
                        listener?.onAdExposed(this@BeiZiInterstitialAd)
                        startExposeTimeout()
                        // Clearing presentFlag here also covers ads shown through show in
                        // load-only mode.
                        presentFlag = false
                    }
                }
                , 5000L, 0
            )
            interstitialAd!!.setAdVersion(1)
            // The timeout starts before loadAd, so a load that never calls back is handled by the
            // base class's timeout.
            startLoadTimeout()
            interstitialAd!!.loadAd()
        }
    }

    /**
     * Returns without showing once destroyed; presentFlag is cleared right after showAd.
     */
    private fun showInternal(mActivity: ComponentActivity) {
        if (isDestroyed()) return
        interstitialAd?.showAd(mActivity)
        presentFlag = false
    }

    /**
     * Shows only when isReady passes and the base class still holds an activity; otherwise the
     * call does nothing.
     */
    override fun show() {
        if (isReady()) {
            val mActivity = activity
            if (mActivity != null) {
                showInternal(mActivity)
            }
        }
    }
}
