/*
 * Loads and shows a rewarded video ad through the TTAdSdk mediation layer, using an enabled code
 * from the provider's media config that matches orientation, render type and an optional code id.
 * load() builds an AdSlot and requests the ad, and the load callbacks store and wire the first ad
 * object through bindRewardVideoAd. The cached callback either marks the ad ready for a later
 * show() or shows it at once, depending on isDirectShow. The interaction listener records reward
 * and video-error state in shared fields, and on close dispatchRewardResult turns them into one
 * outcome. A load error sets finished, which both isReady and showRewardVideo check.
 */
package org.nordaren.easyads.gm

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.RewardAdListener
import org.nordaren.easyads.option.AdOption

class GMRewardAd(
    activity: ComponentActivity,
    provider: AdProvider,
    val option: AdOption
) : BaseGMAd(activity, provider, option.getLoadOptions()) {
    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * Written by both onRewardVerify and onRewardArrived, so whichever fires last decides the
     * outcome read on close.
     */
    private var rewardValid = false
    /**
     * Cleared at each load and set by onVideoError; on close it counts only when no valid reward
     * was reported.
     */
    private var videoError = false

    override fun isReady(): Boolean {
        // 广告加载完 && 广告对象不为空 && 广告没失败
        return loaded && rewardVideoAd != null && !finished
    }

    override fun load() {
        videoError = false
        // Drops the ad from an earlier load so the new ad is stored and wired.
        rewardVideoAd = null
        // With no activity, load failure is reported without a logged message.
        val ctx = activity ?: return handleLoadError(null)
        val type = if(option.isVertical()) "reward_vertical" else "reward_landscape"
        // The media!! throws if the config has no media. Example: a vertical option with null
        // render type and no code id takes the first enabled code of type "reward_vertical" with
        // renderType 0.
        val config = provider.config.media!!.codes.find {
            it.enabled && it.type == type
            && (option.getRenderType() ?: 0) == it.renderType
            && (option.getCodeId().isNullOrEmpty() || it.codeId == option.getCodeId())
        }
        val codeId = config?.codeId
        // Covers both no matching code and a match whose codeId is null or empty.
        if (codeId.isNullOrEmpty()) {
            handleLoadError("没有可用广告位")
            return
        }

        val adNative = TTAdSdk.getAdManager().createAdNative(ctx)
        // 竖屏为 1，横屏为 2
        val slotBuilder = AdSlot.Builder()
            .setCodeId(codeId)
            .setOrientation(if (option.isVertical()) 1 else 2)
            .setMediationAdSlot(MediationAdSlot.Builder().setMuted(option.isMuted()).setVolume(0.7f).setBidNotify(true).setExtraObject(GMRewardAd::class.java.simpleName, this).build())
        // In non-direct mode the dialog stays up during loading and is dismissed on ad show, video
        // error or load failure.
        if (!option.isDirectShow()) {
            option.getDialog()?.show()
        }

        adNative.loadRewardVideoAd(slotBuilder.build(), object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                AdLogger.instance().info("$tag onRewardVideoAdLoad")
                // Both load and cached callbacks pass the ad, but bindRewardVideoAd keeps and
                // wires only the first, since it skips when an ad is already stored.
                bindRewardVideoAd(type, ad)
                adListener?.onAdLoaded(this@GMRewardAd)
            }

            @Deprecated("Deprecated", ReplaceWith("onRewardVideoCached(TTRewardVideoAd)"))
            override fun onRewardVideoCached() {
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                AdLogger.instance().info("$tag onRewardVideoCached")
                bindRewardVideoAd(type, ad)
                // Direct mode only sets loaded so isReady can pass and the caller shows later;
                // otherwise the ad is shown as soon as it is cached.
                if (option.isDirectShow()) {
                    loaded = true
                } else {
                    showRewardVideo(ctx)
                }
                adListener?.onAdCached(this@GMRewardAd)
            }

            override fun onError(code: Int, msg: String?) {
                handleLoadError("onError，code = $code，msg = $msg")
                // Code 20001 is also reported to the provider under the ad type, as onAdShow does.
                if (code == 20001) {
                    provider.report(type)
                }
            }
        })
    }

    override fun show() {
        if (isReady()) {
            activity?.also {
                showRewardVideo(it)
            }
        }
    }

    /**
     * Gives a RewardAdListener exactly one outcome, with a valid reward taking precedence over a
     * video error, then closes for any listener and drops it so later callbacks reach no one.
     */
    private fun dispatchRewardResult() {
        adListener?.also {
            if (it is RewardAdListener) {
                if (rewardValid) {
                    it.onRewardGranted(this)
                } else if (videoError) {
                    it.onVideoError(this)
                } else {
                    it.onRewardNotGranted(this)
                }
            }
            it.onAdClosed(this)
            adListener = null
        }
    }

    /**
     * Setting finished keeps isReady false and makes showRewardVideo return at once.
     */
    private fun handleLoadError(msg: String?) {
        if (msg != null) {
            AdLogger.instance().error("$tag $msg")
        }
        option.getDialog()?.dismiss()
        adListener?.onAdLoadFailed(this)
        adListener = null
        finished = true
    }

    private fun bindRewardVideoAd(type: String, rewardVideoAd: TTRewardVideoAd?) {
        if (this.rewardVideoAd == null) {
            this.rewardVideoAd = rewardVideoAd
            rewardVideoAd?.also {
                it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        AdLogger.instance().info("$tag onAdShow")
                        option.getDialog()?.dismiss()
                        loaded = false // 已经弹出广告，复位状态
                        adListener?.onAdShowed(this@GMRewardAd)
                        provider.report(type)
                        it.mediationManager?.also { info -> reportAdInfo(info) }
                    }

                    override fun onAdVideoBarClick() {
                        AdLogger.instance().info("$tag onAdVideoBarClick")
                        adListener?.onAdVideoBarClick(this@GMRewardAd)
                    }

                    override fun onAdClose() {
                        AdLogger.instance().info("$tag onAdClose")
                        dispatchRewardResult()
                    }

                    override fun onVideoComplete() {
                        AdLogger.instance().info("$tag onVideoComplete")
                    }

                    override fun onVideoError() {
                        AdLogger.instance().error("$tag onVideoError")
                        option.getDialog()?.dismiss()
                        videoError = true
                    }

                    @Deprecated("Deprecated in Java", ReplaceWith("onRewardArrived(isRewardValid,rewardType,extraInfo)"))
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        code: Int,
                        msg: String?
                    ) {
                        AdLogger.instance().info("$tag onRewardVerify，rewardVerify = $rewardVerify")
                        // Same flag as onRewardArrived; the later call overwrites the earlier.
                        rewardValid = rewardVerify
                    }

                    override fun onRewardArrived(
                        isRewardValid: Boolean,
                        rewardType: Int,
                        extraInfo: Bundle?
                    ) {
                        AdLogger.instance().info("$tag onRewardArrived，isRewardValid = $isRewardValid")
                        rewardValid = isRewardValid
                    }

                    override fun onSkippedVideo() {
                        AdLogger.instance().info("$tag onSkippedVideo")
                    }
                })
            }
        }
    }

    private fun showRewardVideo(activity: ComponentActivity) {
        // loaded is cleared even when no ad object is stored, so isReady fails until a new cached
        // load.
        if (finished) return
        rewardVideoAd?.also {
            it.showRewardVideoAd(activity)
        }
        loaded = false // 已经弹出广告，复位状态
    }

    /**
     * Releases the mediation manager and clears bidding callbacks and the listener, but leaves
     * finished unchanged.
     */
    override fun destroy() {
        AdLogger.instance().info("$tag destroy")
        loaded = false
        rewardVideoAd?.mediationManager?.destroy()
        rewardVideoAd = null
        biddingCallbacks.clear()
        adListener = null
    }
}
