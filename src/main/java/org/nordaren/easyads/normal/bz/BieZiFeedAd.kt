/*
 * Wraps a com.beizi.fusion NativeAd as a NormalFeedAd. doLoad requests a code, starts the load
 * timeout, attaches lifecycle observation, builds the NativeAd and loads it at the option's width
 * or the screen width. onAdLoaded keeps the returned view in adView and either places it in the
 * container at once or marks loaded for a later show(). onResume forwards to nativeAd.resume,
 * onAdClosed(view) reports the close and calls detachLifecycle, and destroy releases the view, the
 * native ad and the provider.
 */
package org.nordaren.easyads.normal.bz

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.beizi.fusion.NativeAd
import com.beizi.fusion.NativeAdListener
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.ViewUtils

class BieZiFeedAd(
    activity: ComponentActivity, container: ViewGroup, option: FeedAdOption,
    app: NormalAdApp, listener: AdListener2
) : NormalFeedAd(activity, container, option, app, listener) {
    private var nativeAd: NativeAd? = null
    /**
     * Set by onAdLoaded, and read by show() and isReady(). destroy removes it from its parent but
     * keeps the reference.
     */
    private var adView: View? = null

    /**
     * Removes adView from any old parent before adding it, since a View can have only one parent.
     * A null adView leaves the container untouched, yet loaded is still cleared.
     */
    private fun showAd() {
        if (isDestroyed) {
            return
        }
        adView?.let {
            ViewUtils.removeFromParent(it)
            container.removeAllViews()
            container.addView(it)
        }

        loaded = false
    }

    override fun show() {
        if (isReady()) {
            showAd()
        }
    }

    override fun isReady(): Boolean {
        return loaded && adView != null && !isDestroyed
    }

    /**
     * Only adView is taken out of its parent; other container children stay. The base field
     * loadedAd is cleared along with provider.
     */
    override fun destroy() {
        AdLogger.getLogger().logVerbose("${simpleName2} destroy")
        detachLifecycle()
        adView?.let {
            ViewUtils.removeFromParent(it)
        }
        nativeAd?.destroy()
        nativeAd = null
        loaded = false
        provider = null
        loadedAd = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        nativeAd?.resume()
    }

    /**
     * Destroys the previous NativeAd before a new request. Unlike the splash variant, the timeout
     * and lifecycle start before the ad object exists.
     */
    override fun doLoad() {
        nativeAd?.destroy()
        requestAdCode(option.getCodeIndex() ?: 0) { activity, codeId ->
            startLoadTimeout()
            attachLifecycle()
            nativeAd = NativeAd(
                activity, codeId, object : NativeAdListener {
                    override fun onAdClick() {
                        AdLogger.getLogger().logVerbose("${simpleName2} onAdClicked")
                        provider?.onClicked(this@BieZiFeedAd)
                    }

                    // This close only logs; the provider hears of a close through onAdClosed(view)
                    // below.
                    override fun onAdClosed() {
                        AdLogger.getLogger().logVerbose("${simpleName2} onAdClosed")
                    }

                    override fun onAdFailed(code: Int) {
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
                        AdLogger.getLogger().logDebug("${simpleName2} onAdFailed，code = $code，msg = $msg")
                        // The message only feeds the log; the failure itself goes on to destroy2.
                        destroy2()
                    }

                    override fun onAdLoaded(view: View?) {
                        AdLogger.getLogger().logVerbose("${simpleName2} onAdLoaded，codeId = $codeId，ecpm = ${nativeAd?.getECPM()}")
                        cancelTimeout()
                        // Stored before the branch because both isReady() and showAd read adView.
                        adView = view
                        if (option.isManualShow()) {
                            loaded = true
                        } else {
                            showAd()
                        }

                        provider?.onLoaded(this@BieZiFeedAd)
                        provider?.onReady(this@BieZiFeedAd)
                    }

                    override fun onAdShown() {
                        AdLogger.getLogger().logVerbose("${simpleName2} onAdShown")
                        provider?.onShown(this@BieZiFeedAd)
                        startShowTimer()
                        // Clearing loaded makes isReady false while the ad is shown.
                        loaded = false
                    }

                    override fun onAdClosed(view: View?) {
                        AdLogger.getLogger().logVerbose("${simpleName2} onAdClosed(view)")
                        provider?.onClosed(this@BieZiFeedAd)
                        // Calls detachLifecycle as destroy does, but keeps nativeAd and adView.
                        detachLifecycle()
                    }
                },
                5000L, 1
            )

            // A width of 0 or less uses the screen width; for example, getWidth() of 0 gives the
            // full screen. The width goes through px2dpF, and height 0F is passed as given.
            val expressViewWidth = option.getWidth().takeIf { it > 0 } ?: ViewUtils.getScreenWidth(activity)
            nativeAd!!.loadAd(ViewUtils.px2dpF(activity, expressViewWidth), 0F)
        }
    }

}
