/*
 * Loads a GDT unified interstitial in full-screen mode for the mediation layer, shows it, and
 * reports bidding results back to GDT. load works only when the context is an Activity. It builds
 * the UnifiedInterstitialAD (with adm when server bidding), attaches an ad listener and a media
 * listener, sets video options and starts loadFullScreenAD. The listeners forward click, close,
 * exposure, video cache, completion and playback error events to the base callbacks. showAd later
 * displays the same instance on the UI thread. interstitialAD is the only state shared across
 * these steps: it stays null unless load ran with an Activity, and while it is null showAd and the
 * bid notices do nothing.
 */
package org.nordaren.easyads.gm.custom.gdt

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnFullVideoLoader
import org.nordaren.easyads.utils.ThreadUtils

/**
 * 全屏视频
 */
class GdtFullVideoLoader : BaseAdnFullVideoLoader() {

    /**
     * Assigned only in load when the context is an Activity. Every other member reads it with safe
     * calls.
     */
    private var interstitialAD: UnifiedInterstitialAD? = null

    override fun adn(): GroMoreADN? {
        // Finds the adn entry named exactly "gdt", or null when the chain is incomplete or no name
        // matches.
        return adProvider?.easyAdsData?.media?.adnList?.find { it.name == "gdt" }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // 是否为Activity，只有Activity下才能加载
        if (context is Activity) {
            // 广告监听
            val unifiedInterstitialAdListener = object : UnifiedInterstitialADListener {

                /**
                 * 广告被点击
                 */
                override fun onADClicked() {
                    logD("onADClicked")
                    callFullVideoAdClick()
                }

                /**
                 * 广告被关闭
                 */
                override fun onADClosed() {
                    logD("onADClosed")
                    callFullVideoAdClosed()
                }

                /**
                 * 广告曝光
                 */
                override fun onADExposure() {
                    logD("onADExposure")
                    // The show is reported from exposure, not from onADOpened, which is only
                    // logged.
                    callFullVideoAdShow()
                }

                /**
                 * 离开当前应用
                 */
                override fun onADLeftApplication() {
                    logD("onADLeftApplication")
                }

                /**
                 * 广告打开
                 */
                override fun onADOpened() {
                    logD("onADOpened")
                }

                /**
                 * 广告加载成功
                 */
                override fun onADReceive() {
                    logD("onADReceive，ecpm = ${interstitialAD?.ecpm}")
                    // In client bidding a negative ecpm is clamped to zero (-1 becomes 0.0) and
                    // passed as the price. In normal mode success carries no price.
                    if (isClientBidding) {
                        //客户端竞价，请返回ecpm
                        val ecpm = if (interstitialAD!!.ecpm < 0) {
                            0.0
                        } else {
                            interstitialAD!!.ecpm.toDouble()
                        }
                        // 通知bidding返回成功
                        callSuperLoadSuccess(ecpm)
                    } else {
                        // 普通模式，只需callSuperLoadSuccess返回成功
                        callSuperLoadSuccess()
                    }
                }

                /**
                 * 当广告无数据时回调
                 */
                override fun onNoAD(error: AdError?) {
                    logE("onNoAD，code = ${error?.errorCode}，msg = ${error?.errorMsg}")
                    // A null error falls back to code 40000 and a default message.
                    callSuperLoadFail(
                        error?.errorCode ?: 40000,
                        error?.errorMsg ?: "没有广告返回"
                    )
                }

                /**
                 * 全屏广告渲染失败
                 */
                override fun onRenderFail() {
                    // A render failure is only logged and is not reported to the mediation layer.
                    logE("onRenderFail")
                }

                /**
                 * 全屏广告渲染成功
                 */
                override fun onRenderSuccess() {
                    logD("onRenderSuccess")
                }

                /**
                 * 全屏视频广告，素材准备完成回调
                 */
                override fun onVideoCached() {
                    logD("onVideoCached")
                    // Cache readiness is forwarded separately from load success, which comes from
                    // onADReceive.
                    callAdVideoCache()
                }
            }
            // Server bidding uses the five-argument constructor, passing null and then adm.
            // Otherwise the three-argument form is used.
            interstitialAD = if (isServerBidding) {
                // 服务器竞价
                UnifiedInterstitialAD(
                    context as Activity,
                    config.getADNNetworkSlotId(),
                    unifiedInterstitialAdListener,
                    null,
                    adm
                )
            } else {
                UnifiedInterstitialAD(
                    context as Activity,
                    config.getADNNetworkSlotId(),
                    unifiedInterstitialAdListener
                )
            }

            // Of the media events, only completion and errors are forwarded; the other playback
            // stages are just logged.
            interstitialAD?.setMediaListener(object : UnifiedInterstitialMediaListener {

                /**
                 * 播放完成
                 */
                override fun onVideoComplete() {
                    logD("onVideoComplete")
                    callFullVideoComplete()
                }

                /**
                 * 播放错误
                 */
                override fun onVideoError(error: AdError?) {
                    logE("onVideoError，code = ${error?.errorCode}，msg = ${error?.errorMsg}")
                    callFullVideoError()
                }

                /**
                 * 资源初始化成功
                 */
                override fun onVideoInit() {
                    logD("onVideoInit")
                }

                /**
                 * 视频资源加载中
                 */
                override fun onVideoLoading() {
                    logD("onVideoLoading")
                }

                /**
                 * 关闭落地页
                 */
                override fun onVideoPageClose() {
                    logD("onVideoPageClose")
                }

                /**
                 * 进入落地页
                 */
                override fun onVideoPageOpen() {
                    logD("onVideoPageOpen")
                }

                /**
                 * 视频暂停
                 */
                override fun onVideoPause() {
                    logD("onVideoPause")
                }

                /**
                 * 视频资源就绪
                 */
                override fun onVideoReady(videoDuration: Long) {
                    logD("onVideoReady")
                }

                /**
                 * 视频开始播放
                 */
                override fun onVideoStart() {
                    logD("onVideoStart")
                }
            })

            interstitialAD?.setVideoOption(
                VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                    .setAutoPlayMuted(gmFullVideoAd!!.getOption().isVideoMuted).build()
            )
            // The media listener and video options are attached before loading starts.
            interstitialAD?.loadFullScreenAD()
        } else {
            // 非Activity，不能播放视频广告
            logE("context is not Activity")
            callSuperLoadFail(40000, "context is not Activity")
        }
    }

    /**
     * 竞价结果
     *
     * @param winner 竞价获胜者
     * @param adnMap adn参与竞价的广告位集合
     */
    override fun onBiddingResult(
        winner: BiddingWinner,
        adnMap: Map<AdnAdLoader, Double>
    ) {
        super.onBiddingResult(winner, adnMap)
        // A load that already failed is reported as a loss with reason 2 and the winner's price. A
        // successful load sends nothing from here.
        if (loadFailed) {
            receiveBidResult(
                false,
                winner.price,
                2,
                null
            )
        }
    }

    /**
     * 竞价结果回传
     *
     * @param isWin         此Ad竞价结果，true=获胜，false=失败
     * @param price         当isWin=true时，代表自己的出价，当isWin=false时，代表竞胜方出价
     * @param reason        竞败原因
     * @param extra         扩展字段
     */
    override fun receiveBidResult(
        isWin: Boolean,
        price: Double,
        reason: Int,
        extra: Map<String, Any?>?
    ) {
        // The flag is set before queuing the background work, so only the first call sends a
        // notice and repeats return early.
        if (biddingResultNotified) {
            return
        }
        biddingResultNotified = true
        ThreadUtils.runInBackground {
            val reasonStr = when (reason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他(${reason})"
            }
            if (isWin) {
                logD("竞价获胜，价格 = $price")
                // A win sends the caller-supplied price as expectCostPrice.
                interstitialAD?.sendWinNotification(mapOf("expectCostPrice" to price))
            } else {
                // 最多等待30秒，直到获胜者回调
                val time = System.currentTimeMillis()
                // This blocks the background thread in 100 ms steps for at most 30000 ms while
                // waiting for the inherited winner. If it never arrives, the map has no winPrice.
                while (System.currentTimeMillis() - time < 30000 && winner == null) {
                    Thread.sleep(100)
                }
                val map = HashMap<String, Any>()
                map["lossReason"] = reason
                map["adnId"] = 2
                val currentWinner = winner
                if (currentWinner != null) {
                    // The winner price is truncated, so 120.6 is sent as 120. The price argument
                    // is ignored for losses.
                    map["winPrice"] = currentWinner.price.toInt()
                }
                logD("竞价失败，获胜者 = $winner，失败原因 = $reasonStr")
                interstitialAD?.sendLossNotification(map)
            }
        }
    }

    /**
     * 展示广告
     *
     * @param activity 展示广告所用的Activity
     */
    override fun showAd(activity: Activity?) {
        // Showing runs on the UI thread. If load never created the ad, nothing is shown and no
        // callback fires.
        ThreadUtils.runOnUiThread {
            interstitialAD?.let {
                if (isServerBidding) {
                    // For server bidding, the ad's own ecpm is written back as bidECPM just before
                    // it is shown.
                    it.bidECPM = it.ecpm
                }
                it.showFullScreenAD(activity)
            }
        }
    }
}
