/*
 * Loads a Pangle native express feed ad, keeps it in expressAd and moves its view into the
 * container when it may be shown. doLoad gets an ad code id from requestAdCode, sets a width-only
 * accepted size and starts the load timeout before the SDK request. On success the first ad is
 * kept, its dislike and interaction callbacks are wired, the listener is told the ad loaded, and
 * render() follows. onRenderSuccess either marks the ad ready for show() or attaches it at once.
 * onAdShow clears the ready flag again. destroy() detaches the view, releases the ad and drops the
 * listener.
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
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.ViewUtils

/**
 * Feed 广告实现（穿山甲）。
 *
 * 广告的加载、状态判断、销毁也由该类实现。
 * */
class PangleFeedAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: FeedAdOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalFeedAd(activity, container, option, app, listener) {

    /**
     * The single ad from the latest successful load, or null before a load or after destroy;
     * isReady and attachExpressView read it.
     */
    private var expressAd: TTNativeExpressAd? = null

    /**
     * Detaches the view from any old parent, replaces the container content with it, then clears
     * the ready flag so that repeated show() calls do nothing.
     */
    private fun attachExpressView() {
        if (isDestroyed()) return
        expressAd?.apply {
            expressAdView?.let {
                ViewUtils.detach(it)
                container.removeAllViews()
                container.addView(it)
            }
        }
        setReady(false)
    }

    override fun destroy() {
        AdLogger.logger().info("${adTag()} destroy")
        expressAd?.apply {
            // Unlike a plain SDK destroy, the view is first removed from its parent so the
            // container no longer shows the released ad.
            expressAdView?.let { ViewUtils.detach(it) }
            destroy()
        }
        expressAd = null
        setReady(false)
        setListener(null)
    }

    override fun isReady(): Boolean {
        // True only when the base class reports loaded, an ad is held and destroy has not run.
        return isLoaded() && expressAd != null && !isDestroyed()
    }

    override fun doLoad() {
        val adCodeIndex = option.adCodeIndex() ?: 0
        // Without an index in the option, index 0 is used; the callback gets the activity and the
        // code id.
        requestAdCode(adCodeIndex) { act, codeId ->
            val expressWidth = if (option.expressWidth() > 0) option.expressWidth()
            else ViewUtils.screenWidth(act)
            val adSlot = AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(
                    ViewUtils.toDp(act, expressWidth),
                    0f
                )
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()

            val ttan = TTAdSdk.getAdManager().createAdNative(act)
            // Started before the request so that a load that never calls back is also covered.
            startLoadTimeout()
            // Feed 广告加载回调 （穿山甲）。
            ttan.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

                /**
                 * 加载错误回调。
                 * */
                override fun onError(code: Int, msg: String?) {
                    AdLogger.logger().error("${adTag()}($codeId) onError，code = $code, msg = $msg")

                    // Every error runs destroy2; only code 20001 is followed by finishLoading.
                    destroy2()

                    if (code == 20001) {
                        finishLoading()
                    }
                }

                /**
                 * 加载成功回调。
                 * */
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    AdLogger.logger().info("${adTag()}($codeId) onNativeExpressAdLoad，size = ${ads?.size}")

                    // Any ad from an earlier load is released before the new list is checked.
                    expressAd?.destroy()

                    // A null or empty list counts as a failed load; unlike the banner, no
                    // isDestroyed check is made here.
                    if (ads == null || ads.isEmpty()) {
                        destroy2()
                        return
                    }

                    cancelTimeout()

                    // The local val shadows the field, so the qualified this@PangleFeedAd form is
                    // what stores it on the instance.
                    val expressAd = ads[0]
                    this@PangleFeedAd.expressAd = expressAd
                    expressAd.apply {
                        // Feed 广告 dislike 回调 （穿山甲）。
                        setDislikeCallback(act, object : TTAdDislike.DislikeInteractionCallback {

                            /**
                             * 展示回调。
                             * */
                            override fun onShow() {}

                            /**
                             * 选择回调。
                             * */
                            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                                AdLogger.logger().info("${adTag()}($codeId) onSelected, position = $position, value = $value")
                                listener?.onDislikeSelected(this@PangleFeedAd, value)
                            }

                            /**
                             * 取消回调。
                             * */
                            override fun onCancel() {}
                        })
                        // Feed 广告交互监听器 （穿山甲）。
                        setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {

                            /**
                             * 广告点击回调。
                             * */
                            override fun onAdClicked(view: View?, type: Int) {
                                AdLogger.logger().info("${adTag()}($codeId) onAdClicked, type = $type")
                                listener?.onAdClicked(this@PangleFeedAd)
                            }

                            /**
                             * 广告展示回调。
                             * */
                            override fun onAdShow(view: View?, type: Int) {
                                AdLogger.logger().info("${adTag()}($codeId) onAdShow, type = $type")
                                listener?.onAdShow(this@PangleFeedAd)
                                finishLoading()
                                // After the ad is shown it is marked not ready, so show() will not
                                // attach it again.
                                setReady(false)
                            }

                            /**
                             * 广告模板渲染成功回调。
                             * */
                            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                AdLogger.logger().info("${adTag()}($codeId) onRenderSuccess, width = $width，height = $height")
                                // With auto show on, the ad waits for show(); otherwise it is
                                // attached as soon as it renders.
                                if (option.isAutoShow()) {
                                    setReady(true)
                                } else {
                                    attachExpressView()
                                }
                                listener?.onRenderSuccess(this@PangleFeedAd)
                            }

                            /**
                             * 广告模板渲染失败回调。
                             * */
                            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                AdLogger.logger().error("${adTag()}($codeId) onRenderFail, code = $code，msg = $msg")
                                listener?.onRenderFail(this@PangleFeedAd)
                            }

                            /**
                             * 广告关闭回调。
                             * */
                            override fun onAdDismiss() {
                                AdLogger.logger().info("${adTag()}($codeId) onAdDismiss")
                                listener?.onAdDismiss(this@PangleFeedAd)
                            }
                        })
                        // onAdLoaded fires after both callbacks are wired and just before
                        // render(), so the listener can rely on render callbacks coming later.
                        listener?.onAdLoaded(this@PangleFeedAd)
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
        // Does nothing unless isReady holds, that is, before render success, after the view was
        // attached, or after destroy.
        if (isReady()) attachExpressView()
    }
}
