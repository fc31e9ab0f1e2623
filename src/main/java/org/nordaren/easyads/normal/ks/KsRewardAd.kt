/*
 * Loads and shows a KsAdSDK rewarded video ad for the NormalRewardAd base class. doLoad clears the
 * skip flag, turns the ad code into a Long, shows the option dialog when not preloading, starts
 * the load timeout and requests a reward video. An ad that loads but reports isAdEnable false
 * counts as a failure. showAd attaches the interaction listener, which closes the dialog when the
 * video starts or fails to play, records verification through setVerified, and calls
 * postRewardCallback when the page is dismissed. isReady also checks isAdEnable, so an ad that
 * becomes disabled after loading is never shown.
 */
package org.nordaren.easyads.normal.ks

import androidx.activity.ComponentActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalRewardAd
import org.nordaren.easyads.option.AdOption

internal class KsRewardAd(
    activity: ComponentActivity,
    option: AdOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalRewardAd(activity, option, app, listener) {
    /**
     * The loaded ad that passed the isAdEnable check. It is null before a load succeeds and after
     * destroy.
     */
    private var rewardVideoAd: KsRewardVideoAd? = null

    /**
     * The interaction listener is attached here on each show rather than at load time, so each
     * call replaces the previous listener before showRewardVideoAd runs.
     */
    private fun showAd(activity: ComponentActivity) {
        if (isDestroyed) return

        rewardVideoAd?.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
            override fun onAdClicked() {
                AdLogger.logger.info("$tag onAdClicked")
                listener?.onAdClicked(this@KsRewardAd)
            }

            override fun onExtraRewardVerify(rewardType: Int) {
                AdLogger.logger.info("$tag onExtraRewardVerify，extraRewardType = $rewardType")
            }

            override fun onPageDismiss() {
                AdLogger.logger.info("$tag onPageDismiss")
                // The reward result is posted when the ad page closes. By then, either
                // onRewardVerify overload may have set the verified flag.
                postRewardCallback()
            }

            override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {
                AdLogger.logger.info("$tag onRewardStepVerify，taskType = $taskType，currentTaskStatus = $currentTaskStatus")
            }

            override fun onRewardVerify() {
                AdLogger.logger.info("$tag onRewardVerify")
                // Both onRewardVerify overloads mark the reward as verified, so whichever one the
                // SDK calls has the same effect.
                setVerified(true)
            }

            override fun onVideoPlayEnd() {
                AdLogger.logger.info("$tag onVideoPlayEnd")
            }

            override fun onVideoPlayError(errorCode: Int, msg: Int) {
                AdLogger.logger.error("onVideoPlayError，code = $errorCode，msg = $msg")
                // A playback error only closes the reward dialog. No failure event reaches
                // listener from here.
                closeRewardDialog()
            }

            override fun onVideoPlayStart() {
                AdLogger.logger.info("$tag onVideoPlayStart")
                // 广告已展示，可关闭 dialog
                option.dialog()?.dismiss()
                listener?.onAdShown(this@KsRewardAd)

                // 广告曝光后开始关闭超时计时
                startDismissTimeout()

                // 广告已展示，重置待显示请求
                setPendingShow(false)
            }

            override fun onVideoSkipToEnd(playDuration: Long) {
                AdLogger.logger.info("$tag onVideoSkipToEnd")
            }

            override fun onRewardVerify(extraInfo: MutableMap<String, Any>?) {
                AdLogger.logger.info("$tag onRewardVerify(MutableMap<String, Any>)")
                setVerified(true)
            }
        })

        val mVideoPlayConfig = KsVideoPlayConfig.Builder()
            .showLandscape(!option.isPortrait)
            .videoSoundEnable(!option.isMuted)
            .build()
        rewardVideoAd?.showRewardVideoAd(activity, mVideoPlayConfig)
        // Clears the pending flag right after the show request. onVideoPlayStart clears it again
        // when playback actually begins.
        setPendingShow(false)
    }

    override fun destroy() {
        AdLogger.logger.info("$tag destroy")
        rewardVideoAd = null
        setPendingShow(false)
        setLoadedObject(null)
    }

    override fun isReady(): Boolean {
        // Besides the loaded, non-null and not-destroyed checks, the SDK ad must still report
        // isAdEnable.
        return isLoaded() && rewardVideoAd != null && rewardVideoAd?.isAdEnable == true && !isDestroyed
    }

    override fun doLoad() {
        // The skip flag is reset at the start of every load, so each new ad starts unskipped.
        setSkipped(false)
        requestAdCode(option.adCodeIndex ?: 0) { activity, codeId ->
            val ksAdCode = try {
                codeId.toLong()
            } catch (e: Exception) {
                AdLogger.logger.error("$tag 广告位ID错误")
                // On a bad code id, such as "abc", failure goes straight to
                // listener.onAdLoadFailed. No dialog is shown and no timeout is started.
                listener?.onAdLoadFailed(this@KsRewardAd)
                return@requestAdCode
            }
            // 1 为竖屏，2 为横屏
            val orientation = if (option.isPortrait) 1 else 2

            // 展示奖励弹窗
            if (!option.isPreload) option.dialog()?.show()
            // The timeout starts only after the optional dialog is shown, so on timeout the dialog
            // may still be open.
            startLoadTimeout()

            KsAdSDK.getLoadManager()?.loadRewardVideoAd(
                KsScene.Builder(ksAdCode).screenOrientation(orientation).build(),
                object : KsLoadManager.RewardVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogger.logger.error("$tag onError，code = $code，msg = $msg")
                        onLoadFailed()

                        // 错误码 40003 时启动关闭超时
                        if (code == 40003) {
                            startDismissTimeout()
                        }
                    }

                    override fun onRewardVideoAdLoad(ads: MutableList<KsRewardVideoAd>?) {
                        if (ads.isNullOrEmpty()) {
                            AdLogger.logger.error("$tag onRewardVideoAdLoad，没有广告数据")
                            onLoadFailed()
                            return
                        }
                        // 加载状态
                        stopLoadTimer()
                        val it = ads[0]
                        // 检查 广告源 广告状态
                        if (!it.isAdEnable) {
                            AdLogger.logger.error("$tag 广告不可用")
                            onLoadFailed()
                            return
                        }

                        AdLogger.logger.info("$tag onRewardVideoAdLoad，ecpm = ${it.ecpm}")
                        rewardVideoAd = it

                        // 预展示
                        if (option.isPreload) {
                            setPendingShow(true)
                        } else {
                            // When not preloading, the ad is shown immediately into the activity
                            // supplied by requestAdCode.
                            showAd(activity)
                        }
                        listener?.onAdLoaded(this@KsRewardAd)
                        listener?.onAdReady(this@KsRewardAd)
                    }

                    // Logged only; the ads are taken from onRewardVideoAdLoad instead.
                    override fun onRewardVideoResult(ads: MutableList<KsRewardVideoAd>?) {
                        AdLogger.logger.info("$tag onRewardVideoResult")
                    }
                }
            )
        }
    }

    /**
     * Shows only when isReady passes and the activity reference is still present; otherwise the
     * call is ignored.
     */
    override fun show() {
        if (isReady()) {
            activity?.let {
                showAd(it)
            }
        }
    }
}
