/*
 * Loads one feed ad through the mediation SDK, renders it and puts its view into the given
 * container. load picks an ad unit from the settings, requests one ad and stores it, then attaches
 * dislike and template-render listeners and renders at once. RenderListener then either marks the
 * ad ready for a later show() or attaches it right away, depending on the option. The loaded and
 * finished flags decide what isReady reports, and onLoadFailed and destroy drop the provider so
 * later events no longer reach it.
 */
package org.nordaren.easyads.gm

import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager

import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.ViewUtils

/**
 * 一般 Feed
 */
class GMFeedAd(
    activity: ComponentActivity,
    private val container: ViewGroup,
    provider: AdProvider,
    private val option: FeedAdOption
) : BaseGMAd(activity, provider, option.adListener()) {

    // 广告数据。
    private var feedAd: TTFeedAd? = null

    /**
     * Within this class, loaded becomes true only in onRenderSuccess with show-on-render enabled,
     * and it is cleared on attach, on show and on destroy.
     */
    override fun isReady(): Boolean {
        return loaded && feedAd != null && !finished
    }

    /**
     * Without a live activity the load fails at once, with no message logged.
     */
    override fun load() {
        val currentActivity = activity
        if (currentActivity == null) {
            onLoadFailed(null)
            return
        }

        // 广告位 id
        val code = provider2.settings().media!!.codes().firstOrNull {
            // Takes the first code that is enabled, of type feed and whose renderType equals the
            // option's, where a null option value counts as 0. If the option names a code id, the
            // code must also have exactly that id. For example, with no code id given, the first
            // enabled feed code with a matching render type wins.
            it.enabled &&
                it.type == "feed" &&
                // 渲染类型
                (option.renderType() ?: 0) == it.renderType &&
                // 广告位。如果指定了则使用指定的。
                (option.codeId().isNullOrEmpty() || it.codeId == option.codeId())
        }?.codeId
        // Covers both no matching code and a match whose codeId is empty.
        if (code.isNullOrEmpty()) {
            onLoadFailed("没有可用广告位")
            return
        }

        val mediaBuilder = MediationAdSlot.Builder()
        mediaBuilder.setBidNotify(true)
        mediaBuilder.setWxAppId(provider2.appConfig().wxAppId)
        // Attaches this instance to the request under the key "GMFeedAd", the class's simple name,
        // so anything reading the slot's extras by that key gets this ad.
        mediaBuilder.setExtraObject(GMFeedAd::class.java.simpleName, this)
        val mediation = mediaBuilder.build()

        // Requests exactly one ad, which is why only ads[0] is used below. Width is the option's
        // image width when positive, otherwise MATCH_PARENT, and height is WRAP_CONTENT.
        val slot = AdSlot.Builder()
            .setCodeId(code)
            // 设置广告大小。
            .setImageAcceptedSize(if (option.imageWidth() > 0) option.imageWidth() else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAdCount(1)
            .setMediationAdSlot(mediation)
            .build()

        val gmAdNative = TTAdSdk.getAdManager().createAdNative(currentActivity)
        val dislikeCallback = object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {

            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                AdLogger.logger().info("$simpleName2 onSelected, position = $position, value = $value")
                // Forwards the chosen dislike value to the provider while it is still set.
                provider?.onDislike(this@GMFeedAd, value)
            }

            override fun onCancel() {

            }
        }
        // 请求广告
        gmAdNative.loadFeedAd(slot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                onLoadFailed("onError: $code, $message")

                // This error code also applies the feed limit through provider2, in addition to
                // the failure report.
                if (code == 20001) {
                    provider2.applyLimit("feed")
                }
            }

            override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                if (ads.isNullOrEmpty()) {
                    onLoadFailed("广告数据为空")
                } else {
                    // Keeps the first ad and binds its dislike callback to the activity captured
                    // when the load began.
                    val ad = ads[0]
                    this@GMFeedAd.feedAd = ad
                    ad.setDislikeCallback(currentActivity, dislikeCallback)

                    val medMgr = ad.mediationManager
                    if (medMgr != null) {
                        // Only template ads get the render listener, so for other ads nothing in
                        // this class marks the ad loaded or attaches its view.
                        if (medMgr.isExpress) {
                            // 模板广告，则设置模板渲染监听
                            ad.setExpressRenderListener(RenderListener(this@GMFeedAd, medMgr))
                        }
                    }

                    // The provider hears of the load before rendering starts, so isReady is still
                    // false at this point; readiness comes from onRenderSuccess.
                    provider?.onAdLoaded(this@GMFeedAd)
                    // 加载成功后立即渲染。
                    ad.render()
                }
            }
        })
    }

    /**
     * Does nothing unless isReady is true.
     */
    override fun show() {
        if (isReady()) {
            renderAd()
        }
    }

    /**
     * Detaches the view from its parent before destroying the ad. It then clears the bidding
     * callbacks and the provider, so this instance delivers no further events or bidding results.
     */
    override fun destroy() {
        AdLogger.logger().info("$simpleName2 destroy")
        feedAd?.adView?.apply {
            ViewUtils.detach(this)
        }
        feedAd?.destroy()
        feedAd = null
        biddingCallbacks.clear()
        provider = null
        loaded = false
    }

    /**
     * Returns early after a failure. The view is first removed from any previous parent, because
     * Android refuses to add a view that already has one. The container is emptied so it holds
     * only this ad. Clearing loaded afterwards makes isReady false, so a second show does nothing
     * until another render success.
     */
    private fun renderAd() {
        if (finished) {
            return
        }
        feedAd?.apply {
            val view = adView
            if (view != null) {
                ViewUtils.detach(view)
                container.removeAllViews()
                container.addView(view)
            }
        }

        loaded = false
    }

    /**
     * Runs on every failure path: the provider hears about the failure once and is then dropped.
     * finished blocks isReady and renderAd until reset clears it.
     */
    private fun onLoadFailed(error: String?) {
        if (error != null) {
            AdLogger.logger().error("$simpleName2 $error")
        }
        provider?.onAdLoadFailed(this)
        provider = null
        finished = true
    }

    /**
     * Routes template render and show events back to the owning ad, and keeps the native manager
     * so the shown ad's info can be reported.
     */
    private class RenderListener(
        private val ad: GMFeedAd,
        private val manager: MediationNativeManager
    ) : MediationExpressRenderListener {
        override fun onAdClick() {
            AdLogger.logger().info("${ad.simpleName2} onAdClick")
            ad.provider?.onAdClick(ad)
        }

        /**
         * A show consumes the ad: loaded is cleared and the feed limit is applied. reportAdInfo
         * then logs the load and shown info and settles bidding with the registered loaders.
         */
        override fun onAdShow() {
            AdLogger.logger().info("${ad.simpleName2} onAdShow")
            ad.loaded = false
            ad.provider?.onAdShow(ad)
            ad.provider2.applyLimit("feed")

            ad.reportAdInfo(manager)
        }

        /**
         * Only logs and notifies; loaded and finished are left as they are.
         */
        override fun onRenderFail(view: View?, message: String?, code: Int) {
            AdLogger.logger().error("${ad.simpleName2} onRenderFail: $code, $message")

            ad.provider?.onRenderFail(ad)
        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float, isBid: Boolean) {
            AdLogger.logger().info("${ad.simpleName2} onRenderSuccess: width = $width, height = $height")

            // With show-on-render enabled, the ad only becomes ready and waits for show();
            // otherwise its view is attached to the container right away. In both cases the
            // provider is then told the render succeeded.
            val showOnRender = ad.option.isShowOnRender()
            if (showOnRender) {
                ad.loaded = true
            } else {
                ad.renderAd()
            }
            ad.provider?.onRenderSuccess(ad)
        }
    }
}
