/*
 * Loads a Pangle express banner, keeps it in expressAd and moves its view into the container once
 * it may be shown. doLoad gets an ad code from requestAdCode, sizes an AdSlot from
 * calculateBannerSize and starts the load timeout before the SDK request. On success the first ad
 * is kept, its dislike and interaction callbacks are wired, and render() is started. Each callback
 * forwards to the listener. onRenderSuccess either marks the ad ready for a later show() or
 * attaches the view at once. destroy() releases the SDK ad and clears the ready flag and the
 * listener, so nothing is forwarded after it.
 */
package org.nordaren.easyads.normal.csj

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalBannerAd
import org.nordaren.easyads.option.BannerAdOption
import org.nordaren.easyads.utils.ViewUtils

/**
 * Banner 广告实现（穿山甲）。
 *
 * 广告的加载、状态判断、销毁也由该类实现。
 * */
class PangleBannerAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: BannerAdOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalBannerAd(activity, container, option, app, listener) {

    /**
     * The single ad from the latest successful load, or null before a load or after destroy;
     * isReady and attachExpressView both depend on it.
     */
    private var expressAd: TTNativeExpressAd? = null

    /**
     * Moves the ad view into the container and then clears the ready flag, so a second show() does
     * nothing until a callback sets it ready again.
     */
    private fun attachExpressView() {
        // After destroy the view is never re-attached, even if a late render callback arrives.
        if (isDestroyed()) return
        expressAd?.apply {
            expressAdView?.let {
                // The view is detached from any earlier parent first, since addView needs a view
                // that has no parent; the container is then emptied so it holds only this ad.
                ViewUtils.detach(it)
                container.removeAllViews()
                container.addView(it)
            }
        }
        setReady(false)
    }

    /**
     * 资源销毁，不能再被使用。
     * */
    override fun destroy() {
        AdLogger.logger().info("${adTag()} destroy")
        // The SDK ad is released before the field is nulled, so isReady turns false from here on.
        expressAd?.destroy()
        expressAd = null
        setReady(false)
        // With the listener removed, callbacks that arrive late are dropped by the listener?.
        // calls.
        setListener(null)
    }

    /**
     * 判断广告是否可以展示。
     * */
    override fun isReady(): Boolean {
        // All three must hold: the base class reports loaded, an ad is held, and destroy has not
        // run.
        return isLoaded() && expressAd != null && !isDestroyed()
    }

    override fun doLoad() {
        // With no index in the option, the first ad code (index 0) is used.
        val adCodeIndex = option.adCodeIndex() ?: 0
        requestAdCode(adCodeIndex) { act, code ->
            val size = calculateBannerSize(act, code)
            // Only one ad is requested, and the accepted size is the calculated banner size
            // converted with ViewUtils.toDp.
            val adSlot = AdSlot.Builder().setCodeId(code.codeId)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(
                    ViewUtils.toDp(act, size.width),
                    ViewUtils.toDp(act, size.height)
                )
                .build()

            val ttan = TTAdSdk.getAdManager().createAdNative(act)
            // The timeout is started before the request so that a request that never calls back is
            // also covered.
            startLoadTimeout()
            // Banner 广告加载回调（穿山甲）。
            ttan.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

                /**
                 * 加载错误回调。
                 * */
                override fun onError(code: Int, msg: String?) {
                    AdLogger.logger().error("${adTag()} onError，code = $code，msg = $msg")

                    // Only error code 20001 calls finishLoading before destroy2; every other code
                    // goes straight to destroy2.
                    if (code == 20001) {
                        finishLoading()
                    }

                    destroy2()
                }

                /**
                 * 加载成功回调。
                 * */
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // Any ad from an earlier load is released before the new result is checked,
                    // even when that result turns out empty.
                    expressAd?.destroy()
                    AdLogger.logger().info("${adTag()} onNativeExpressAdLoad，size = ${ads?.size}")

                    // A null or empty list, or a result that arrives after destroy, is treated as
                    // a failed load.
                    if (ads == null || ads.isEmpty() || isDestroyed()) {
                        destroy2()
                        return
                    }

                    // The timeout is cancelled only after the result is known to be usable.
                    cancelTimeout()
                    listener?.onAdLoaded(this@PangleBannerAd)

                    expressAd = ads[0]
                    expressAd!!.apply {
                        // When the option gives null, the slide interval defaults to 30000.
                        setSlideIntervalTime(option.slideIntervalTime() ?: 30000)
                        // Banner dislike 回调（穿山甲）。
                        setDislikeCallback(act, object : TTAdDislike.DislikeInteractionCallback {

                            /**
                             * 展示回调。
                             * */
                            override fun onShow() {}

                            /**
                             * 选择回调。
                             * */
                            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                                AdLogger.logger().info("${adTag()} onSelected, position = $position, value = $value")
                                listener?.onDislikeSelected(this@PangleBannerAd, value)
                            }

                            /**
                             * 取消回调。
                             * */
                            override fun onCancel() {}
                        })
                        // Banner 广告交互监听器（穿山甲）。
                        setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {

                            /**
                             * 广告点击回调。
                             * */
                            override fun onAdClicked(view: View?, type: Int) {
                                AdLogger.logger().info("${adTag()} onAdClicked, type = $type")
                                listener?.onAdClicked(this@PangleBannerAd)
                            }

                            /**
                             * 广告展示回调。
                             * */
                            override fun onAdShow(view: View?, type: Int) {
                                AdLogger.logger().info("${adTag()} onAdShow, type = $type")
                                listener?.onAdShow(this@PangleBannerAd)
                                // A shown ad ends the loading state and is marked ready again.
                                finishLoading()
                                setReady(true)
                            }

                            /**
                             * 广告模板渲染成功回调。
                             * */
                            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                AdLogger.logger().info("${adTag()} onRenderSuccess, width = $width，height = $height")
                                // With auto show on, the ad is only marked ready and waits for
                                // show(); otherwise the view is attached here.
                                if (option.isAutoShow()) {
                                    setReady(true)
                                } else {
                                    attachExpressView()
                                }
                                listener?.onRenderSuccess(this@PangleBannerAd)
                            }

                            /**
                             * 广告模板渲染失败回调。
                             * */
                            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                AdLogger.logger().error("${adTag()} onRenderFail, code = $code，msg = $msg")
                                listener?.onRenderFail(this@PangleBannerAd)
                            }
                        })
                        // Rendering is started only after both callbacks are set, so the render
                        // results reach the listener above.
                        render()
                    }
                }
            })
        }
    }

    /**
     * 广告展示，需要在 [onRenderSuccess] 之后才能调用此方法。
     * */
    override fun show() {
        // When not ready, nothing happens, which covers calls made before render success or after
        // destroy.
        if (isReady()) attachExpressView()
    }
}
