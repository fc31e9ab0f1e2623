/*
 * Loads one full-screen video ad through the com.kwad SDK and plays it in the activity. doLoad
 * parses the ad code and starts the timeout, shows option.dialog unless isDirect is set, and
 * requests a video whose orientation follows option.isPortrait. On load the first ad is stored.
 * Without isDirect it plays at once through attachVideo; otherwise show() plays it later, once
 * isReady holds. attachVideo registers the interaction callbacks and then starts playback, and
 * onVideoPlayStart closes the dialog, records the display time and reports onAdShown.
 */
package org.nordaren.easyads.normal.ks

import androidx.activity.ComponentActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFullVideoAd
import org.nordaren.easyads.option.FullVideoOption

class KsFullVideoAd(
    activity: ComponentActivity,
    option: FullVideoOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalFullVideoAd(activity, option, app, listener) {

    /**
     * Null before a load and after destroy.
     */
    private var fullVideoAd: KsFullScreenVideoAd? = null

    /**
     * Each call registers the callbacks again before playing. The settings are inverted from the
     * options: isPortrait true gives showLandscape(false), and isMuted true gives
     * videoSoundEnable(false).
     */
    private fun attachVideo(activity: ComponentActivity) {
        if (isDestroyed) {
            return
        }
        // 构建播放配置
        // showLandscape(true) 支持横屏播放
        // videoSoundEnable(true) 开启声音
        val config = KsVideoPlayConfig.Builder()
            .showLandscape(!option.isPortrait)
            .videoSoundEnable(!option.isMuted)
            .build()
        // Callbacks are registered before showFullScreenVideoAd, so they are in place when
        // playback begins.
        fullVideoAd?.setFullScreenVideoAdInteractionListener(object :
            KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdClicked() {
                AdLogger.current().logVerbose("$logTag onAdClicked")
                listener?.onAdClicked(this@KsFullVideoAd)
            }

            override fun onPageDismiss() {
                AdLogger.current().logVerbose("$logTag onPageDismiss")
                // This is the only place onAdClosed is reported.
                listener?.onAdClosed(this@KsFullVideoAd)
            }

            override fun onSkippedVideo() {
                AdLogger.current().logVerbose("$logTag onSkippedVideo")
            }

            override fun onVideoPlayEnd() {
                AdLogger.current().logVerbose("$logTag onVideoPlayEnd")
            }

            override fun onVideoPlayError(code: Int, msg: Int) {
                AdLogger.current().logDebug("$logTag onVideoPlayError，code = $code, msg = $msg")
            }

            override fun onVideoPlayStart() {
                val builder = StringBuilder("$logTag onVideoPlayStart，")
                builder.append("ECPM = ${fullVideoAd?.ecpm}")
                AdLogger.current().logVerbose(builder.toString())
                saveDisplayTime()
                // This closes the dialog that doLoad opened for immediate playback.
                option.dialog?.dismiss()
                listener?.onAdShown(this@KsFullVideoAd)
                isShowing = false
            }
        })
        // If fullVideoAd is null, both this call and the listener setup are skipped, but isShowing
        // is still reset.
        fullVideoAd?.showFullScreenVideoAd(activity, config)
        isShowing = false
    }

    override fun destroy() {
        AdLogger.current().logVerbose("$logTag destroy")
        fullVideoAd = null
        listener = null
        // Nulling the listener turns later SDK callbacks into no-ops.
        isShowing = false
    }

    override fun isReady(): Boolean {
        // The SDK must also report isAdEnable as true; a null ad compares false.
        return isLoaded && fullVideoAd != null && fullVideoAd?.isAdEnable == true && !isDestroyed
    }

    override fun doLoad() {
        // 获取广告位ID
        requestAdCode(option.adCode ?: 0) { activity, adCode ->
            val adId2 = try {
                adCode.toLong()
            } catch (e: Exception) {
                AdLogger.current().logDebug("$logTag 广告位ID错误")
                notifyLoadFailed()
                return@requestAdCode
            }
            // 设置横竖屏方向
            val orientation = if (option.isPortrait) 1 else 2
            // 加载全屏视频广告
            startLoadTimeout()
            // The dialog is shown only when playback follows the load at once.
            if (!option.isDirect) {
                option.dialog?.show()
            }
            // The scene carries orientation 1 when isPortrait is set and 2 otherwise.
            KsAdSDK.getLoadManager()?.loadFullScreenVideoAd(
                KsScene.Builder(adId2)
                    .screenOrientation(orientation)
                    .build(),
                object : KsLoadManager.FullScreenVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogger.current().logDebug("$logTag onError，code = $code, msg = $msg")
                        notifyLoadFailed()
                        // As with the feed ad, error code 40003 also saves the display time after
                        // the failure is reported.
                        if (code == 40003) {
                            saveDisplayTime()
                        }
                    }

                    override fun onFullScreenVideoAdLoad(list: MutableList<KsFullScreenVideoAd>?) {
                        val logger = AdLogger.current()
                        logger.logVerbose("$logTag onFullScreenVideoAdLoad size: ${list?.size}")
                        if (list.isNullOrEmpty()) {
                            logger.logVerbose("$logTag 没有广告数据")
                            notifyLoadFailed()
                            return
                        }
                        // The timeout is cancelled once a non-empty list arrives, and only its
                        // first ad is kept.
                        cancelTimeout()
                        fullVideoAd = list[0]
                        if (option.isDirect) {
                            // 只加载，等待调用show()显示
                            isShowing = true
                        } else {
                            // 加载完成后立即显示广告
                            attachVideo(activity)
                        }
                        // There is no separate render step, so loaded and rendered are reported
                        // together. Without isDirect, both come after playback has been started.
                        listener?.onAdLoaded(this@KsFullVideoAd)
                        listener?.onAdRendered(this@KsFullVideoAd)
                    }

                    override fun onFullScreenVideoResult(result: MutableList<KsFullScreenVideoAd>?) {
                        // Only logged; the ad itself is taken from onFullScreenVideoAdLoad.
                        AdLogger.current().logVerbose("$logTag onRewardVideoResult")
                    }
                }
            )
        }
    }

    override fun show() {
        // Nothing happens when the ad is not ready or the activity is gone.
        if (isReady()) {
            val activity = this.activity ?: return
            attachVideo(activity)
        }
    }
}
