/*
 * Loads and shows a KsAdSDK interstitial ad for the NormalInterstitialAd base class. doLoad gets
 * an ad code from requestAdCode, parses it to a Long, starts the load timeout and asks the SDK
 * load manager for an interstitial. The first ad returned is stored in interstitialAd and given an
 * interaction listener that passes shown, clicked and closed events on to listener. With
 * option.isPreload the ad is only marked as pending, and a later show() displays it once isReady
 * holds; otherwise it is shown at once. destroy clears the stored ad, the loaded object and the
 * pending flag, so isReady then returns false.
 */
package org.nordaren.easyads.normal.ks

import androidx.activity.ComponentActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalInterstitialAd
import org.nordaren.easyads.option.InterstitialOption

internal class KsInterstitialAd(
    activity: ComponentActivity,
    option: InterstitialOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalInterstitialAd(activity, option, app, listener) {
    /**
     * Holds the first ad from the last successful load. It is null before any load succeeds and
     * after destroy.
     */
    private var interstitialAd: com.kwad.sdk.api.KsInterstitialAd? = null


    /**
     * Builds the play config from the options: landscape when not portrait, sound on when not
     * muted. If no ad is stored, nothing is shown, but the pending flag is still cleared.
     */
    private fun showAd(activity: ComponentActivity) {
        if (isDestroyed) return

        val mVideoPlayConfig = KsVideoPlayConfig.Builder()
            .showLandscape(!option.isPortrait)
            .videoSoundEnable(!option.isMuted)
            .build()
        interstitialAd?.showInterstitialAd(activity, mVideoPlayConfig)

        setPendingShow(false)
    }

    /**
     * Drops the SDK ad and the base loaded object, so isReady fails and show() does nothing until
     * another load succeeds.
     */
    override fun destroy() {
        AdLogger.logger.info("$tag destroy")
        interstitialAd = null
        setLoadedObject(null)
        setPendingShow(false)
    }

    /**
     * Gate used by show(): the base must report loaded, an SDK ad must be stored, and the object
     * must not be destroyed.
     */
    override fun isReady(): Boolean {
        return isLoaded() && interstitialAd != null && !isDestroyed
    }

    override fun doLoad() {
        // When adCodeIndex is unset, index 0 is used. The callback supplies the activity the ad is
        // later shown in, together with the raw code id.
        requestAdCode(option.adCodeIndex ?: 0) { activity, codeId ->
            val ksAdCode = try {
                // A code id that is not a whole number, such as "abc", throws here. Failure is
                // then reported before the load timeout starts or the SDK is called.
                codeId.toLong()
            } catch (e: Exception) {
                AdLogger.logger.error("$tag 广告位ID错误")
                onLoadFailed()
                return@requestAdCode
            }
            // 1 为竖屏，2 为横屏
            val orientation = if (option.isPortrait) 1 else 2

            // Starts before the request so that a request that never calls back still ends by the
            // timeout. On success, stopLoadTimer in onInterstitialAdLoad cancels it.
            startLoadTimeout()

            // If getLoadManager returns null, no request is sent, and only the timeout started
            // above ends the load.
            KsAdSDK.getLoadManager()?.loadInterstitialAd(
                KsScene.Builder(ksAdCode).screenOrientation(orientation).build(),
                object : KsLoadManager.InterstitialAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogger.logger.error("$tag onError，code = $code，msg = $msg")
                        onLoadFailed()

                        // 错误码 40003 时启动关闭超时
                        if (code == 40003) {
                            startDismissTimeout()
                        }
                    }

                    override fun onInterstitialAdLoad(ads: List<com.kwad.sdk.api.KsInterstitialAd>?) {
                        // A null or empty list counts as a failed load. The load timer is not
                        // stopped on this path.
                        if (ads.isNullOrEmpty()) {
                            AdLogger.logger.error("$tag 没有广告数据")
                            onLoadFailed()
                            return
                        }

                        // 加载状态
                        stopLoadTimer()
                        // Only the first ad is used, and any further ads in the list are ignored.
                        val loadedAd = ads[0]
                        interstitialAd = loadedAd

                        AdLogger.logger.info("$tag onInterstitialAdLoad，ecpm = ${loadedAd.ecpm}")
                        /**
                         * 与广告交互的回调，包括关闭、点击、展示信息等等
                         */
                        loadedAd.setAdInteractionListener(object : com.kwad.sdk.api.KsInterstitialAd.AdInteractionListener {
                            override fun onPageDismiss() {
                                AdLogger.logger.info("$tag onPageDismiss")
                            }

                            override fun onVideoPlayError(errorCode: Int, errorMsg: Int) {
                                AdLogger.logger.info("$tag onVideoPlayError，code = $errorCode，msg = $errorMsg")
                            }

                            override fun onSkippedAd() {
                                AdLogger.logger.info("$tag onSkippedAd")
                            }

                            /**
                             * 视频播放结束回调
                             */
                            override fun onVideoPlayEnd() {
                                AdLogger.logger.info("$tag onVideoPlayEnd")
                            }

                            /**
                             * 视频播放开始回调
                             */
                            override fun onVideoPlayStart() {
                                AdLogger.logger.info("$tag onVideoPlayStart")
                            }

                            /**
                             * 广告展示回调
                             */
                            override fun onAdShow() {
                                AdLogger.logger.info("$tag onAdShow")
                                // Exposure is the point at which callers get onAdShown, rather
                                // than video start.
                                listener?.onAdShown(this@KsInterstitialAd)

                                // 广告曝光后开始关闭超时计时
                                startDismissTimeout()

                                // 广告已展示，重置待显示请求
                                setPendingShow(false)
                            }

                            /**
                             * 广告点击回调
                             */
                            override fun onAdClicked() {
                                AdLogger.logger.info("$tag onAdClicked")
                                listener?.onAdClicked(this@KsInterstitialAd)
                            }

                            /**
                             * 广告关闭的回调
                             */
                            override fun onAdClosed() {
                                AdLogger.logger.info("$tag onAdClosed")
                                listener?.onAdClosed(this@KsInterstitialAd)
                            }
                        })

                        // 预展示
                        if (option.isPreload) {
                            // The ad stays stored and marked as pending, and a later show() call
                            // displays it.
                            setPendingShow(true)
                        } else {
                            showAd(activity)
                        }

                        // 通知广告加载完成
                        listener?.onAdLoaded(this@KsInterstitialAd)
                        // Loaded and ready are both sent on either branch; without preload they
                        // come after showAd has already been called.
                        listener?.onAdReady(this@KsInterstitialAd)
                    }

                    override fun onRequestResult(adNumber: Int) {
                        AdLogger.logger.info("$tag onRequestResult，求填充个数 = $adNumber")
                    }
                }
            )
        }
    }

    /**
     * Does nothing when the ad is not ready or the activity reference is null.
     */
    override fun show() {
        if (isReady()) {
            activity?.let {
                showAd(it)
            }
        }
    }
}
