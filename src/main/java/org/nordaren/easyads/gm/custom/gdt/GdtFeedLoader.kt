/*
 * Loads a GDT native express ad for the mediation layer and reports bidding results back to GDT.
 * load starts a timeout and builds a NativeExpressAD, passing adm when server bidding. Its
 * listener wraps the first returned view in a GdtFeedExpressAd, and click, exposure, close and
 * render events are then forwarded to that wrapper. feedAd and feedExpressAd are set only inside
 * onADLoaded, so events and bid notices that arrive before a successful load reach nothing.
 * Bidding results flow from onBiddingResult into receiveBidResult, which sends a single win or
 * loss notice on a background thread.
 */
package org.nordaren.easyads.gm.custom.gdt

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnFeedLoader
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ThreadUtils

/**
 * Feed 信息流
 */
class GdtFeedLoader : BaseAdnFeedLoader() {

    /**
     * Holds the first view from the last load. Win and loss notices go through it, so they are
     * silently skipped while it is null.
     */
    private var feedAd: NativeExpressADView? = null
    /**
     * Callbacks reach this wrapper through safe calls, so any event that fires before onADLoaded
     * assigns it is dropped.
     */
    private var feedExpressAd: GdtFeedExpressAd? = null

    override fun adn(): GroMoreADN? {
        // Picks the adn entry named exactly "gdt". The result is null if the provider, its data,
        // media or list is missing, or if no entry matches.
        return adProvider?.easyAdsData?.media?.adnList?.find { it.name == "gdt" }
    }

    /**
     * The timeout started here is cancelled in both onADLoaded and onNoAD, the two outcomes of
     * loadAD.
     */
    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // 开始计时
        startLoadTimeoutRunnable()
        // 广告监听
        val nativeExpressAdListener = object : NativeExpressAD.NativeExpressADListener {

            /**
             * 广告被点击
             */
            override fun onADClicked(adView: NativeExpressADView?) {
                logD("onADClicked")
                feedExpressAd?.callAdClick()
            }

            /**
             * 广告被关闭
             */
            override fun onADClosed(adView: NativeExpressADView?) {
                logD("onADClosed")
                // GDT gives no close reason, so a close is reported as a dislike with a fixed
                // index and text.
                feedExpressAd?.callDislikeSelected(-1, "无关闭原因")
            }

            /**
             * 广告曝光
             */
            override fun onADExposure(adView: NativeExpressADView?) {
                logD("onADExposure")
                feedExpressAd?.callAdShow()
            }

            /**
             * 离开当前应用
             */
            override fun onADLeftApplication(adView: NativeExpressADView?) {
                logD("onADLeftApplication")
            }

            /**
             * 拉取广告成功
             */
            override fun onADLoaded(adViews: MutableList<NativeExpressADView>?) {
                // 取消超时runnable
                cancelLoadTimeoutRunnable()
                // 拉取广告失败处理
                if (adViews == null || adViews.isEmpty()) {
                    // A null or empty list fails with 40000, the same code used below when
                    // adProvider or gmFeedAd is missing.
                    logE("没有广告数据")
                    callSuperLoadFail(
                        40000,
                        "没有广告数据"
                    )
                    return
                }
                // Only the first view is kept, even when adCount asked for more.
                feedAd = adViews[0]
                // 重复广告校验
                val thisRequestId = feedAd?.extraInfo?.get("request_id")?.toString() ?: ""
                if (AdCheckUtils.isRepeatAd("feed", thisRequestId)) {
                    logE("重复广告，不展示")
                    callSuperLoadFail(
                        9999,
                        "重复广告，不展示"
                    )
                    return
                }
                // 初始化广告展示类
                if (adProvider == null || gmFeedAd == null) {
                    logE(
                        "${if (adProvider == null) "adProvider = null" else ""}，" +
                                "${if (gmFeedAd == null) "gmFeedAd = null" else ""}"
                    )
                    callSuperLoadFail(
                        40000,
                        "没有广告数据"
                    )
                    return
                }
                logD("onADLoaded，ecpm = ${feedAd?.ecpm}")
                val adList: MutableList<MediationCustomNativeAd> = ArrayList()
                feedExpressAd =
                    GdtFeedExpressAd(
                        feedAd!!
                    )
                adList.add(feedExpressAd!!)
                // A missing ecpm becomes 0.0 and a negative one is clamped, so -1 is reported as
                // 0.0. The same value goes to setBiddingPrice and callSuperLoadSuccess.
                var ecpm = feedAd?.ecpm?.toDouble() ?: 0.0
                if (ecpm < 0) {
                    ecpm = 0.0
                }
                // 客户端竞价
                if (isClientBidding) {
                    feedExpressAd!!.setBiddingPrice(ecpm)
                }
                callSuperLoadSuccess(adList, ecpm)
            }

            /**
             * 当广告无数据时回调
             */
            override fun onNoAD(error: AdError?) {
                // 取消超时runnable
                cancelLoadTimeoutRunnable()
                logE("onNoAD，code = ${error?.errorCode}，msg = ${error?.errorMsg ?: "没有广告数据"}")
                callSuperLoadFail(
                    error?.errorCode ?: 40000,
                    error?.errorMsg ?: "没有广告数据"
                )
            }

            /**
             * 广告渲染失败
             */
            override fun onRenderFail(adView: NativeExpressADView?) {
                logE("onRenderFail")
                feedExpressAd?.callRenderFail(null, 9999, "GDT渲染失败")
            }

            /**
             * 广告渲染成功
             */
            override fun onRenderSuccess(adView: NativeExpressADView?) {
                logD("onRenderSuccess")
                feedExpressAd?.callRenderSuccess(-1f, -2f)
            }
        }
        var width = adSlot.imgAcceptedWidth
        // A non-positive accepted width, such as 0, falls back to ADSize.FULL_WIDTH. The height is
        // always AUTO_HEIGHT.
        width = if (width > 0) width else ADSize.FULL_WIDTH
        // Server bidding passes adm as a fifth constructor argument. Otherwise the four-argument
        // form is used.
        val nativeExpressAD = if (isServerBidding) {
            // 服务器竞价
            NativeExpressAD(
                context,
                ADSize(width, ADSize.AUTO_HEIGHT),
                config.getADNNetworkSlotId(),
                nativeExpressAdListener,
                adm
            )
        } else {
            NativeExpressAD(
                context,
                ADSize(width, ADSize.AUTO_HEIGHT),
                config.getADNNetworkSlotId(),
                nativeExpressAdListener
            )
        }
        // Video creatives always autoplay muted, whatever the slot asks for.
        nativeExpressAD.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(true).build()
        )
        nativeExpressAD.loadAD(adSlot.adCount)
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
        // If this loader's own load failed, a loss is sent at once with reason 2 and the winner's
        // price. Otherwise nothing is sent from here.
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
        // The flag is set before the background task is queued, so later calls return early.
        if (biddingResultNotified) {
            return
        }
        biddingResultNotified = true
        ThreadUtils.runInBackground {
            // This text is only for the log; lossReason carries the raw reason number.
            val reasonStr = when (reason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他(${reason})"
            }
            if (isWin) {
                logD("竞价获胜，价格 = $price")
                // On a win, the price passed in is sent as expectCostPrice.
                feedAd?.sendWinNotification(mapOf("expectCostPrice" to price))
            } else {
                // 最多等待30秒，直到获胜者回调
                val time = System.currentTimeMillis()
                // Polls every 100 ms for up to 30000 ms until the inherited winner is set. If it
                // stays null, the loss notice goes out without winPrice.
                while (System.currentTimeMillis() - time < 30000 && winner == null) {
                    Thread.sleep(100)
                }
                val map = HashMap<String, Any>()
                map["lossReason"] = reason
                map["adnId"] = 2
                val currentWinner = winner
                if (currentWinner != null) {
                    // toInt truncates, so a winner price of 85.9 is sent as 85. The price
                    // parameter is not used on this path.
                    map["winPrice"] = currentWinner.price.toInt()
                }
                logD("竞价失败，获胜者 = $winner，失败原因 = $reasonStr")
                feedAd?.sendLossNotification(map)
            }
        }
    }
}
