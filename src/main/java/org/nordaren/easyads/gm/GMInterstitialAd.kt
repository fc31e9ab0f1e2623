/*
 * Loads an interstitial ad, using the SDK's full-screen video API, and shows it either right after
 * caching or later through show() in preload mode. load() chooses an enabled code id from the
 * provider config by orientation, render type and an optional requested id, then requests the ad,
 * and attachAd wires the show, click and close events to the callback. It shares the loaded,
 * isFinished and callback state with BaseGMAd: failure nulls the callback and sets isFinished, and
 * presenting clears loaded and the held ad. No loading dialog is involved.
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
import org.nordaren.easyads.option.InterstitialOption
import org.nordaren.easyads.utils.ThreadUtils

internal class GMInterstitialAd(
    activity: ComponentActivity,
    provider: AdProvider,
    val option: InterstitialOption
) : BaseGMAd(activity, provider, option.callback()) {

    /**
     * Set once by attachAd while it is null, and nulled by presentVideo, so each instance presents
     * at most one ad.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Nulls the callback so no further events are delivered. After a show the ad reference is
     * already gone, so only a never-shown ad has its mediation manager destroyed.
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
     * Becomes true only when a preload has cached an ad that has not yet been shown or failed.
     */
    override fun isReady(): Boolean {
        return loaded && fullScreenVideoAd != null && !isFinished
    }

    /**
     * Because the callback is nulled after onAdFailed, the failure is reported once. isFinished
     * blocks any later showAd.
     */
    private fun onLoadFailed(errorMsg: String?) {
        errorMsg?.let {
            AdLogger.logger.instance().e("$simpleName2 $errorMsg")
        }
        callback?.onAdFailed(this)
        callback = null
        isFinished = true
    }

    /**
     * Keeps the first non-null ad. A second delivery from the load or cached callback is ignored.
     */
    private fun attachAd(codeType: String, it: TTFullScreenVideoAd?) {
        if (fullScreenVideoAd == null) {
            fullScreenVideoAd = it
            it?.let { ad ->
                ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        AdLogger.logger.instance().d("$simpleName2 onAdShow")
                        callback?.onAdShow(this@GMInterstitialAd)
                        // Marks the code type shown on the provider as soon as the ad is
                        // displayed, and clears loaded so isReady turns false.
                        provider.markShown(codeType)
                        loaded = false
                        ad.mediationManager?.let { manager ->
                            reportAdInfo(manager)
                        }
                    }

                    override fun onAdVideoBarClick() {
                        AdLogger.logger.instance().d("$simpleName2 onAdVideoBarClick")
                        callback?.onAdClicked(this@GMInterstitialAd)
                    }

                    override fun onAdClose() {
                        AdLogger.logger.instance().d("$simpleName2 onAdClose")
                        callback?.onAdClose(this@GMInterstitialAd)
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
        // The local copy allows a smart cast. A missing activity ends the load as a failure with
        // no log message.
        val activity = activity
        if (activity == null) {
            onLoadFailed(null)
            return
        }
        val codeType = if (option.isVertical()) {
            "interstitial_vertical"
        } else {
            "interstitial_landscape"
        }
        // A null option render type is compared as 0. For example, a landscape option with code id
        // "A" only matches an enabled interstitial_landscape entry with id "A". media!! throws
        // when the config has no media.
        val gmCodeId = provider.config().media!!.codes().find {
            it.enabled && it.type == codeType && (option.renderType() ?: 0) == it.renderType && (option.codeId()
                .isNullOrEmpty() || it.codeId == option.codeId())
        }?.codeId
        if (gmCodeId.isNullOrEmpty()) {
            onLoadFailed("没有可用广告位")
            return
        }
        // Attaches this instance as an extra object keyed by the class's simple name, with volume
        // 0.7 and bid notification on.
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(gmCodeId)
            .setOrientation(if (option.isVertical()) TTAdConstant.VERTICAL else TTAdConstant.HORIZONTAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(option.isMuted())
                    .setVolume(0.7f)
                    .setBidNotify(true)
                    .setExtraObject(GMInterstitialAd::class.java.simpleName, this).build()
            )
            .build()
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        ttAdNative.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    onLoadFailed("onError，code = $code，msg = $message")
                    // An error code of 20001 also marks the code type shown on the provider.
                    if (code == 20001) {
                        provider.markShown(codeType)
                    }
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    AdLogger.logger.instance().d("$simpleName2 onFullScreenVideoAdLoad")
                    attachAd(codeType, ad)
                    // Loaded is not yet ready: readiness and showing wait for the cached callback.
                    callback?.onAdLoaded(this@GMInterstitialAd)
                }

                @Deprecated("Deprecated", ReplaceWith("onFullScreenVideoCached(TTFullScreenVideoAd)"))
                override fun onFullScreenVideoCached() {
                    // Deprecated
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    AdLogger.logger.instance().d("$simpleName2 onFullScreenVideoCached")
                    attachAd(codeType, ad)
                    // Preload stores readiness for a later show(). Otherwise the ad is shown at
                    // once on the activity captured in load.
                    if (option.isPreload()) {
                        loaded = true
                    } else {
                        showAd(activity)
                    }
                    callback?.onAdCached(this@GMInterstitialAd)
                }
            }
        )
    }

    /**
     * Does nothing after a failure. loaded is cleared before the posted presentation runs on the
     * main thread.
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
     * The fixed scene label goes to the SDK with a custom scene. The reference is dropped
     * afterwards, so repeat calls show nothing.
     */
    private fun presentVideo(activity: ComponentActivity) {
        fullScreenVideoAd?.showFullScreenVideoAd(
            activity,
            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
            "插屏"
        )
        fullScreenVideoAd = null
    }

    /**
     * Only presents an ad already cached by a preload while the activity still exists, and does
     * nothing otherwise.
     */
    override fun show() {
        if (isReady()) {
            activity?.let {
                showAd(it)
            }
        }
    }
}
