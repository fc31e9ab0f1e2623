/*
 * Loads one 广点通 native express ad into the container under the NormalFeedAd lifecycle. doLoad
 * resolves the code, starts the load timeout and requests a single ad. onADLoaded keeps the first
 * view, checks its request_id and asks the SDK to render it. onRenderSuccess then either places
 * the ad at once or, with manual show, sets the loaded flag for show(). Listener events go to the
 * current provider; destroy clears it along with feedView and the loaded flag.
 */
package org.nordaren.easyads.normal.gdt

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ViewUtils

/**
 * 广点通信息流广告
 *
 * @param activity 页面
 * @param container 容器
 * @param option FeedAdOption配置
 * @param app   app对象
 * @param listener 广告回调
 */
class GdtFeedAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: FeedAdOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalFeedAd(activity, container, option, app, listener) {

    /**
     * Holds the single ad kept from the latest onADLoaded; the previous one is destroyed on each
     * new load result.
     */
    private var feedView: NativeExpressADView? = null

    /**
     * 渲染广告
     */
    private fun renderAd() {
        if (isDestroyed()) return

        val ad = feedView
        if (null != ad) {
            // An Android view can have only one parent, so the ad is detached before addView.
            ViewUtils.removeFromParent(ad)

            getContainer().removeAllViews()
            getContainer().addView(ad)
        }

        // The flag is cleared after every render attempt, even when there is no ad, so isReady
        // turns false.
        setLoaded(false)
    }

    override fun doLoad() {
        val id = option.codeIndex ?: 0
        requestAdCode(id) { activity, codeId ->
            startLoadTimeout()

            // 未设置宽度时为-1（铺满），高度-2（自适应）
            val width = if (option.width > 0) option.width else -1
            // For example, option.width 0 gives ADSize(-1, -2), and 320 gives ADSize(320, -2).
            val adSize = ADSize(width, -2)

            val nativeAd = NativeExpressAD(activity, adSize, codeId,
                object : NativeExpressAD.NativeExpressADListener {
                    override fun onNoAD(e: AdError?) {
                        AdLogger.logger.error("${getSimpleName2()} onNoAD，code = ${e?.errorCode}，msg = ${e?.errorMsg}")
                        destroy2()

                        if (AdCheckUtils.shouldRetry(e)) {
                            stopLoadTimeout()
                        }
                    }

                    override fun onADLoaded(list: MutableList<NativeExpressADView>?) {
                        AdLogger.logger.debug("${getSimpleName2()} onADLoaded")

                        // 销毁旧广告
                        feedView?.destroy()

                        if (list.isNullOrEmpty()) {
                            destroy2()
                            return
                        }

                        val ad = list[0]
                        // A missing request_id falls back to an empty string, which goes to the
                        // duplicate check as it is.
                        val requestId = ad.extraInfo?.get("request_id")?.toString() ?: ""

                        // 同类型广告request_id不允许重复
                        if (AdCheckUtils.isDuplicateRequest(this@GdtFeedAd.getAdType(), requestId)) {
                            AdLogger.logger.error("${getSimpleName2()} 广告request_id重复")
                            destroy2()
                            return
                        }

                        feedView = ad

                        // The timeout is cancelled only after the ad passes the empty and
                        // duplicate checks; rejected results do not cancel it here.
                        cancelTimeout()

                        getProvider()?.onLoad(this@GdtFeedAd)

                        // The result of render is reported through onRenderSuccess or
                        // onRenderFail.
                        ad.render()
                    }

                    override fun onRenderFail(view: NativeExpressADView?) {
                        AdLogger.logger.error("${getSimpleName2()} onRenderFail")

                        getProvider()?.onRenderFail(this@GdtFeedAd)
                    }

                    override fun onRenderSuccess(view: NativeExpressADView?) {
                        AdLogger.logger.debug("${getSimpleName2()} onRenderSuccess")

                        // With manual show the ad only becomes ready for show(); otherwise it goes
                        // into the container now, before providers hear of render success.
                        if (option.isManualShow) {
                            setLoaded(true)
                        } else {
                            renderAd()
                        }

                        getProvider()?.onRenderSuccess(this@GdtFeedAd)
                    }

                    override fun onADExposure(view: NativeExpressADView?) {
                        AdLogger.logger.debug("${getSimpleName2()} onADExposure")

                        getProvider()?.onShow(this@GdtFeedAd)

                        stopLoadTimeout()
                        // Clearing the loaded flag after exposure stops show() from re-adding an
                        // ad already displayed.
                        setLoaded(false)
                    }

                    override fun onADClosed(view: NativeExpressADView?) {
                        AdLogger.logger.debug("${getSimpleName2()} onADClosed")
                        getProvider()?.onClose(this@GdtFeedAd)
                    }

                    override fun onADLeftApplication(view: NativeExpressADView?) {
                        AdLogger.logger.debug("${getSimpleName2()} onADLeftApplication")
                    }

                    override fun onADClicked(view: NativeExpressADView?) {
                        AdLogger.logger.debug("${getSimpleName2()} onADClicked")

                        getProvider()?.onClick(this@GdtFeedAd)
                    }

                })

            val videoOption = VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build()
            nativeAd.apply {
                setVideoOption(videoOption)

                // Requests one ad; onADLoaded uses only list[0].
                loadAD(1)
            }
        }
    }

    override fun show() {
        if (isReady()) {
            renderAd()
        }
    }

    override fun destroy() {
        AdLogger.logger.debug("${getSimpleName2()} destroy")

        val ad = feedView
        if (null != ad) {
            ViewUtils.removeFromParent(ad)
            ad.destroy()
        }

        feedView = null

        setLoaded(false)
        // With the provider gone, later getProvider()?. callbacks do nothing.
        setProvider(null)
    }

    override fun isReady(): Boolean {
        // Both ?. comparisons need feedView to be non-null. isShown must be false, so an ad
        // already on screen is not shown again.
        val ready = getLoaded() && feedView?.isShown == false && feedView?.isValid == true && !isDestroyed()

        return ready
    }

}
