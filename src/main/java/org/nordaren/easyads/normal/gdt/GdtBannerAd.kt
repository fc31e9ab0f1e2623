/*
 * Loads and shows a 广点通 unified banner under the NormalBannerAd lifecycle. The constructor
 * resolves the ad code and builds the UnifiedBannerView with its listener and refresh interval,
 * and doLoad then starts the load timeout and requests the banner. When the banner arrives it is
 * either placed in the container at once or, with manual show, marked loaded so show() can place
 * it later; exposure clears that flag. destroy detaches, destroys and nulls the view, which also
 * makes isReady false.
 */
package org.nordaren.easyads.normal.gdt

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.bean.NormalAdCode
import org.nordaren.easyads.normal.NormalBannerAd
import org.nordaren.easyads.option.BannerAdOption
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ViewUtils

/**
 * 广点通banner广告
 *
 * @param activity 页面
 * @param container 容器
 * @param option BannerAdOption配置
 * @param app   app对象
 * @param listener 广告回调
 */
class GdtBannerAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: BannerAdOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalBannerAd(activity, container, option, app, listener) {

    /**
     * Created in the constructor's ad-code callback; it is null before that and after destroy, so
     * doLoad and show do nothing and isReady is false.
     */
    private var bannerView: UnifiedBannerView? = null
    /**
     * Assigned in the same callback just before bannerView, so renderAd can unwrap it whenever
     * bannerView exists.
     */
    private var adCode: NormalAdCode? = null

    init {
        val id = option.codeIndex ?: 0
        requestAdCode(id) { _, code ->
            adCode = code

            container.removeAllViews()
            bannerView = UnifiedBannerView(
                activity,
                code.codeId,
                object : UnifiedBannerADListener {
                    override fun onNoAD(e: AdError?) {
                        AdLogger.logger.error("${getSimpleName2()} onNoAD，code = ${e?.errorCode}，msg = ${e?.errorMsg}")
                        destroy2()

                        // The load timeout is stopped only when AdCheckUtils.shouldRetry accepts
                        // the error; otherwise it keeps running after destroy2.
                        if (AdCheckUtils.shouldRetry(e)) {
                            stopLoadTimeout()
                        }
                    }

                    override fun onADReceive() {
                        AdLogger.logger.debug("${getSimpleName2()} onADReceive")

                        cancelTimeout()

                        // With manual show the banner only becomes ready for show(); otherwise it
                        // is added now. Both paths report onLoad and onRenderSuccess below.
                        if (option.isManualShow) {
                            setLoaded(true)
                        } else {
                            renderAd(activity)
                        }

                        listener.onLoad(this@GdtBannerAd)
                        listener.onRenderSuccess(this@GdtBannerAd)
                    }

                    override fun onADExposure() {
                        AdLogger.logger.debug("${getSimpleName2()} onADExposure")

                        listener.onShow(this@GdtBannerAd)

                        stopLoadTimeout()
                        // Clearing the loaded flag makes isReady false, so a later show() does not
                        // re-add a banner already on screen.
                        setLoaded(false)
                    }

                    override fun onADClosed() {
                        AdLogger.logger.debug("${getSimpleName2()} onADClosed")

                        listener.onClose(this@GdtBannerAd)
                    }

                    override fun onADLeftApplication() {
                        AdLogger.logger.debug("${getSimpleName2()} onADLeftApplication")
                    }

                    override fun onADClicked() {
                        AdLogger.logger.debug("${getSimpleName2()} onADClicked")

                        listener.onClick(this@GdtBannerAd)
                    }
                }
            )
            // 刷新间隔（毫秒），默认30秒
            val time = option.refreshInterval ?: 30000

            // setRefresh takes seconds, so the milliseconds are integer-divided: 30000 gives 30
            // and 45500 gives 45.
            bannerView!!.setRefresh(time / 1000)
        }
    }

    /**
     * 渲染广告
     */
    private fun renderAd(activity: ComponentActivity) {
        if (isDestroyed()) return

        val ad = bannerView
        if (null != ad) {
            getContainer().removeAllViews()

            // An Android view can have only one parent, so the banner is detached before addView.
            ViewUtils.removeFromParent(ad)

            val code = adCode!!
            val size = calculateBannerSize(activity, code)
            // Width and height come from calculateBannerSize; toInt drops any fraction.
            getContainer().addView(ad, size.width.toInt(), size.height.toInt())
        }

        setLoaded(false)
    }

    override fun doLoad() {
        // This does nothing until the constructor's callback has created the banner. The timeout
        // starts before the request, so it covers the whole load.
        if (bannerView != null) {
            startLoadTimeout()

            bannerView?.loadAD()
        }
    }

    override fun show() {
        if (isReady()) {
            val activity = getActivity()
            if (activity != null) {
                renderAd(activity)
            }
        }
    }

    override fun destroy() {
        // 广点通销毁banner广告
        val ad = bannerView
        if (null != ad) {
            ViewUtils.removeFromParent(ad)
            ad.destroy()
        }

        bannerView = null

        setProvider(null)
    }

    override fun isReady(): Boolean {
        // Ready means three things: the loaded flag was set by a manual-show receipt, the SDK
        // still reports the view valid, and this ad is not destroyed.
        val ready = getLoaded() && bannerView?.isValid == true && !isDestroyed()

        return ready
    }

}
