/*
 * Wraps a com.beizi.fusion SplashAd in the NormalSplashAd lifecycle. doLoad builds the ad inside
 * requestAdCode's callback, starts the load timeout and attaches lifecycle observation, then calls
 * loadAd with the screen width and the option's height. The SDK listener drives the state:
 * onAdLoaded cancels the timeout and either shows the ad at once or sets loaded so a later show()
 * can display it, and onAdShown clears loaded again. The resumed flag, set by onPause and
 * onResume, decides when onAdClosed may call onSplashFinish, so the splash ends only while the
 * activity is in the foreground.
 */
package org.nordaren.easyads.normal.bz

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.beizi.fusion.AdListener
import com.beizi.fusion.SplashAd
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalSplashAd
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.ViewUtils

class BeiZiSplashAd(
    activity: ComponentActivity, container: ViewGroup,
    option: SplashAdOption, app: NormalAdApp, listener: AdListener2
) :
    NormalSplashAd(activity, container, option, app, listener) {
    /**
     * Null until the first onResume or tryFinish. It is true while in the foreground or once a
     * close is waiting, and false after onPause.
     */
    private var resumed: Boolean? = null
    private var splashAd: SplashAd? = null

    /**
     * Calls onSplashFinish only when resumed is true; its one caller, tryFinish, has already
     * checked this.
     */
    private fun showTmpAd() {
        if (resumed == true) {
            onSplashFinish()
        }
    }

    // Finishes right away while resumed, otherwise marks it so the next onResume finishes
    private fun tryFinish() {
        if (resumed == true) {
            showTmpAd()
        } else {
            resumed = true
        }
    }

    /**
     * Returns early after destroy. It clears the container so only the splash sits in it, and
     * drops loaded so a second show() does nothing until another load.
     */
    private fun showAd() {
        if (isDestroyed) {
            return
        }
        container.removeAllViews()
        splashAd?.show(container)
        loaded = false
    }

    override fun show() {
        if (isReady()) {
            showAd()
        }
    }

    override fun isReady(): Boolean {
        return loaded && splashAd != null && !isDestroyed
    }

    /**
     * Cancels the SDK ad and nulls provider, so later SDK callbacks notify no provider; loaded is
     * reset so isReady turns false.
     */
    override fun destroy() {
        AdLogger.getLogger().logVerbose("${simpleName2} destroy")
        detachLifecycle()
        splashAd?.cancel(null)
        splashAd = null
        loaded = false
        provider = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        resumed = false
    }

    /**
     * Example: a close during a pause set resumed to true through tryFinish, so this resume goes
     * through tryFinish to onSplashFinish. On the very first resume resumed is null, so only the
     * flag is set.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (resumed == true) {
            tryFinish()
        }
        resumed = true
    }

    /**
     * Cancels any earlier ad before a new request; the code index falls back to 0 when the option
     * gives none.
     */
    override fun doLoad() {
        splashAd?.cancel(null)
        requestAdCode(option.getCodeIndex() ?: 0) { activity, codeId ->
            splashAd = SplashAd(activity, null, codeId, object : AdListener {
                override fun onAdClicked() {
                    AdLogger.getLogger().logVerbose("${simpleName2} onAdClicked")
                    provider?.onClicked(this@BeiZiSplashAd)
                }

                override fun onAdClosed() {
                    AdLogger.getLogger().logVerbose("${simpleName2} onAdClosed")
                    provider?.onClosed(this@BeiZiSplashAd)
                    tryFinish()
                }

                override fun onAdFailedToLoad(code: Int) {
                    val msg = when (code) {
                        3 -> "广告未填充"
                        9999 -> "广告请求超时"
                        10150 -> "没有广告位信息"
                        10100 -> "未发现此广告位"
                        10110 -> "广告类型不匹配"
                        10000 -> "广告未初始化或初始化失败"
                        10001 -> "配置文件错误"
                        10120 -> "广告请求时间过短"
                        else -> "加载失败"
                    }
                    AdLogger.getLogger().logDebug("${simpleName2} onAdFailedToLoad，code = $code，msg = $msg")
                    // The message above only feeds the log; the failure itself is handed to
                    // destroy2.
                    destroy2()
                }

                override fun onAdLoaded() {
                    AdLogger.getLogger().logVerbose("${simpleName2} onAdLoaded，codeId = $codeId，ecpm = ${splashAd?.getECPM()}")
                    cancelTimeout()
                    // With manual show, loaded waits for show(), which needs isReady(); otherwise
                    // showAd runs now and leaves loaded false.
                    if (option.isManualShow()) {
                        loaded = true
                    } else {
                        showAd()
                    }

                    provider?.onLoaded(this@BeiZiSplashAd)
                    provider?.onReady(this@BeiZiSplashAd)
                }

                override fun onAdShown() {
                    AdLogger.getLogger().logVerbose("${simpleName2} onAdShown")
                    provider?.onShown(this@BeiZiSplashAd)
                    startShowTimer()
                    // Clearing loaded makes isReady false once the ad is on screen.
                    loaded = false
                }

                override fun onAdTick(time: Long) {}
            }, 5000L)
            startLoadTimeout()
            attachLifecycle()

            // A height of 0 or less falls back to the screen height; for example, getHeight() of
            // -1 uses the full screen. Both sizes go through ViewUtils.px2dp before loadAd.
            val height = option.getHeight().takeIf { it > 0 } ?: ViewUtils.getScreenHeight(activity)
            splashAd!!.loadAd(
                ViewUtils.px2dp(activity, ViewUtils.getScreenWidth(activity)),
                ViewUtils.px2dp(activity, height)
            )
        }
    }

}
