/*
 * Loads a full-screen video ad through the TTAdSdk mediation layer and shows it either as soon as
 * it is cached or later through show() when preloading. load() picks a code id from the provider
 * config, builds an AdSlot and requests the ad, and the load listener passes the returned ad to
 * attachAd, which wires up the show, click and close events. It shares the loaded, isFinished and
 * callback state with BaseGMAd: a failure nulls callback and sets isFinished, while showing clears
 * loaded and the held ad. The option's dialog is shown only for non-preload loads and is dismissed
 * when loading fails or the ad appears.
 */
package org.nordaren.easyads.gm

import androidx.activity.ComponentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.option.FullVideoOption
import org.nordaren.easyads.utils.ThreadUtils

internal class GMFullVideoAd(
    activity: ComponentActivity,
    provider: AdProvider,
    val option: FullVideoOption
) : BaseGMAd(activity, provider, option.callback()) {

    /**
     * Holds at most one ad per instance. attachAd sets it only while it is null, and presentVideo
     * clears it after handing it to the SDK.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Drops the callback so later SDK events reach no caller. Once presentVideo has run, the field
     * is already null, so no mediation manager is destroyed here.
     */
    override fun destroy() {
        AdLogger.logger.instance().d("$simpleName2 destroy")
        loaded = false
        fullScreenVideoAd?.mediationManager?.destroy()
        fullScreenVideoAd = null
        biddingCallbacks.clear()
        callback = null
    }

    /**
     * True only after a preload has cached an ad and before it is shown, destroyed or failed.
     */
    override fun isReady(): Boolean {
        return loaded && fullScreenVideoAd != null && !isFinished
    }

    /**
     * Reports a failure to the callback once, because the callback is nulled straight after.
     * isFinished then keeps isReady false and turns showAd into a no-op. A null message skips the
     * log line.
     */
    private fun onLoadFailed(errorMsg: String?) {
        errorMsg?.let {
            AdLogger.logger.instance().e("$simpleName2 $errorMsg")
        }
        option.dialog()?.dismiss()
        callback?.onAdFailed(this)
        callback = null
        isFinished = true
    }

    /**
     * The first non-null ad wins. The SDK can deliver the ad through both onFullScreenVideoAdLoad
     * and onFullScreenVideoCached, and later deliveries are ignored.
     */
    private fun attachAd(codeType: String, it: TTFullScreenVideoAd?) {
        if (fullScreenVideoAd == null) {
            fullScreenVideoAd = it
            it?.let { ad ->
                ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        AdLogger.logger.instance().d("$simpleName2 onAdShow")
                        option.dialog()?.dismiss()
                        callback?.onAdShow(this@GMFullVideoAd)
                        // The provider records the code type as shown as soon as the ad appears.
                        // Clearing loaded keeps isReady false from then on.
                        provider.markShown(codeType)
                        loaded = false
                        ad.mediationManager?.let { manager ->
                            reportAdInfo(manager)
                        }
                    }

                    override fun onAdVideoBarClick() {
                        AdLogger.logger.instance().d("$simpleName2 onAdVideoBarClick")
                        callback?.onAdClicked(this@GMFullVideoAd)
                    }

                    override fun onAdClose() {
                        AdLogger.logger.instance().d("$simpleName2 onAdClose")
                        callback?.onAdClose(this@GMFullVideoAd)
                    }

                    override fun onVideoComplete() {
                        AdLogger.logger.instance().d("$simpleName2 onVideoComplete")
                    }

                    override fun onSkippedVideo() {
                        AdLogger.logger.instance().d("$simpleName2 onSkippedVideo")
                    }
                })
            }
        }
    }

    override fun load() {
        // A local copy lets the nullable activity be smart-cast. With no activity, loading fails
        // without a log message.
        val activity = activity
        if (activity == null) {
            onLoadFailed(null)
            return
        }
        val codeType = if (option.isVertical()) {
            "full_video_vertical"
        } else {
            "full_video_landscape"
        }
        // A null render type counts as 0. For example, a vertical option with no code id takes the
        // first enabled entry of type full_video_vertical and render type 0, while a requested
        // code id restricts the match to that entry. media!! throws if the config has no media.
        val gmCodeId = provider.config().media!!.codes().find {
            it.enabled && it.type == codeType && (option.renderType() ?: 0) == it.renderType && (option.codeId()
                .isNullOrEmpty() || it.codeId == option.codeId())
        }?.codeId

        if (gmCodeId.isNullOrEmpty()) {
            onLoadFailed("没有可用广告位")
            return
        }
        // The slot registers this instance as an extra object under the class's simple name, at a
        // fixed volume of 0.7 with bid notification on.
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(gmCodeId)
            .setOrientation(if (option.isVertical()) TTAdConstant.VERTICAL else TTAdConstant.HORIZONTAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(option.isMuted())
                    .setVolume(0.7f)
                    .setBidNotify(true)
                    .setExtraObject(GMFullVideoAd::class.java.simpleName, this).build()
            )
            .build()
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // The dialog covers the wait only when the ad will be shown right after caching.
        if (!option.isPreload()) {
            option.dialog()?.show()
        }
        ttAdNative.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    onLoadFailed("onError，code = $code，msg = $message")
                    // When the error code is 20001, the code type is also marked shown on the
                    // provider, just as after a real show.
                    if (code == 20001) {
                        provider.markShown(codeType)
                    }
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    AdLogger.logger.instance().d("$simpleName2 onFullScreenVideoAdLoad")
                    attachAd(codeType, ad)
                    // onAdLoaded fires before caching, so the ad is not ready for show() yet.
                    callback?.onAdLoaded(this@GMFullVideoAd)
                }

                @Deprecated("Deprecated", ReplaceWith("onFullScreenVideoCached(TTFullScreenVideoAd)"))
                override fun onFullScreenVideoCached() {
                    // Deprecated
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    AdLogger.logger.instance().d("$simpleName2 onFullScreenVideoCached")
                    attachAd(codeType, ad)
                    // In preload mode the ad waits for show(). Otherwise it is presented at once
                    // with the activity captured at load time.
                    if (option.isPreload()) {
                        loaded = true
                    } else {
                        showAd(activity)
                    }
                    callback?.onAdCached(this@GMFullVideoAd)
                }
            }
        )
    }

    /**
     * Presentation is posted to the main thread, but loaded is cleared synchronously, so isReady
     * is already false before the posted block runs.
     */
    private fun showAd(activity: ComponentActivity) {
        if (isFinished) {
            return
        }
        ThreadUtils.runOnMainThread {
            presentVideo(activity)
        }
        loaded = false
    }

    /**
     * Clearing the field after handing the ad to the SDK makes any second call do nothing.
     */
    private fun presentVideo(activity: ComponentActivity) {
        fullScreenVideoAd?.showFullScreenVideoAd(
            activity,
            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
            "全屏视频"
        )
        fullScreenVideoAd = null
    }

    /**
     * Ignored unless a preloaded ad is ready and the activity is still present.
     */
    override fun show() {
        if (isReady()) {
            activity?.let {
                showAd(it)
            }
        }
    }
}
