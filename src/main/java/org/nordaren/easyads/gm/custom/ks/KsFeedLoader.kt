/*
 * Loads feed ads from the KS SDK for one mediation slot and wraps the first returned ad in
 * KsFeedExpressAd. It then reports success with that ad's eCPM, or failure with the SDK's code or
 * 9999 for local errors. load starts a timeout runnable, and both SDK callbacks cancel it. After
 * bidding, receiveBidResult reports the outcome to the KS ad once, on a background thread. On a
 * win it sends the winning price and the best other bid; on a loss it sends the winner's price and
 * network.
 */
package org.nordaren.easyads.gm.custom.ks

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.model.AdExposureFailedReason
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnFeedLoader
import org.nordaren.easyads.utils.ThreadUtils

class KsFeedLoader : BaseAdnFeedLoader() {
    private var feedAd: KsFeedAd? = null

    override fun adn(): GroMoreADN? {
        // Picks the network entry named "ks" from the provider's media config. The result is null
        // if the provider, its data or that entry is absent.
        return adProvider?.data?.media?.adns?.find { it.name == "ks" }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // A slot ID that is not a number, such as "abc", throws on toLong. The load then fails
        // with 9999 before any timeout is started.
        val placementId = try {
            config.adnNetworkSlotId.toLong()
        } catch (e: Exception) {
            logE("代码位ID错误")
            callSuperLoadFail(9999, "代码位ID错误")
            return
        }

        // Started before the request. Each SDK callback cancels it first, so the timeout cannot
        // fire after a result has arrived.
        startLoadTimeoutRunnable()
        val ksScene = KsScene.Builder(placementId).adNum(adSlot.adCount).build()
        KsAdSDK.getLoadManager()?.loadConfigFeedAd(ksScene, object : KsLoadManager.FeedAdListener {
            override fun onError(code: Int, msg: String?) {
                logE("onError，code = $code，msg = $msg")
                cancelLoadTimeoutRunnable()
                callSuperLoadFail(code, msg)
            }

            override fun onFeedAdLoad(ksFeedAdList: MutableList<KsFeedAd>?) {
                cancelLoadTimeoutRunnable()

                if (ksFeedAdList.isNullOrEmpty()) {
                    logE("没有广告数据")
                    callSuperLoadFail(9999, "没有广告数据")
                    return
                }
                // Only the first ad is used, even when adNum asks for more.
                feedAd = ksFeedAdList[0]
                val currentFeed = feedAd
                val currentContext = context
                // context and adProvider come from the base loader. If either is missing, the load
                // fails as having no ad data.
                if (currentFeed != null && currentContext != null && adProvider != null) {
                    try {
                        val feedList = mutableListOf<MediationCustomNativeAd>()
                        val logPrefix = "${javaClass.simpleName}[${codeId}]"
                        val ad = KsFeedExpressAd(currentContext, currentFeed, logPrefix)
                        feedList.add(ad)
                        var ecpm = currentFeed.ecpm.toDouble()
                        // A negative eCPM is clamped, so -1 becomes 0.0. Neither the bidding price
                        // nor the success report then gets a negative value.
                        if (ecpm < 0) ecpm = 0.0
                        // The price is set on the ad only under client bidding. The success call
                        // always receives ecpm.
                        if (isClientBidding) ad.setBiddingPrice(ecpm)
                        logD("onFeedAdLoad，ecpm = ${currentFeed.ecpm}")
                        callSuperLoadSuccess(feedList, ecpm)
                    } catch (e: Exception) {
                        logE("加载失败：${e.message}")
                        callSuperLoadFail(9999, "加载失败")
                    }
                } else {
                    logE("没有广告数据")
                    callSuperLoadFail(9999, "没有广告数据")
                }
            }
        })
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // Beyond the base handling, a loss is reported here only when this loader's load failed,
        // with reason 2.
        if (!loadFailed) return
        receiveBidResult(false, winner.price, 2, null)
    }

    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        // The flag makes reporting one-shot. A second call, from onBiddingResult or from anywhere
        // else, returns at once.
        if (biddingResultNotified) return
        biddingResultNotified = true

        ThreadUtils.runOnBackground {
            val lossReason = when (loseReason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($loseReason)"
            }
            // Wait up to 30 seconds for the bidding winner to be known
            val start = System.currentTimeMillis()
            while (System.currentTimeMillis() - start < 3_0 * 1000L && winner == null) {
                Thread.sleep(100L)
            }
            val cWinner = winner
            // If no winner is known after the wait, nothing is reported to the SDK.
            if (cWinner == null) return@runOnBackground
            if (win) {
                logD("竞价获胜，价格 = $winnerPrice")
                // Highest-priced bidder other than this loader
                val lowAdn = biddingAdnMap!!.entries.toMutableList().apply {
                    // Sorted descending by bid, so find returns the highest bidder whose codeId
                    // differs from this one; with a single entry no sort is needed.
                    if (size > 1) sortByDescending { it.value }
                }.find { it.key.codeId != codeId }
                // Both prices are truncated to Long. For example, winnerPrice 500.7 with other
                // bids A 300.0 and B 200.0 gives setBidEcpm(500, 300). With no other bidder, the
                // second price is 0.
                feedAd?.setBidEcpm(winnerPrice.toLong(), lowAdn?.value?.toLong() ?: 0L)
            } else {
                logD("竞价失败，获胜者 = $cWinner，失败原因 = $lossReason")
                val winReason = AdExposureFailedReason()
                // The winner's price is truncated to Int for the loss report.
                winReason.winEcpm = cWinner.price.toInt()
                // Winner network names other than the three listed are reported as "other".
                winReason.adnName = when (cWinner.adnName) {
                    "gdt" -> "guangdiantong"
                    "pangle" -> "chuanshanjia"
                    "baidu" -> "baidu"
                    else -> "other"
                }
                winReason.adnType = 2
                // Maps this loader's reason codes to the values passed to reportAdExposureFailed:
                // 1 becomes 2, 2 becomes 3, and anything else becomes 0.
                val lossReason = when (loseReason) {
                    1 -> 2
                    2 -> 3
                    else -> 0
                }
                feedAd?.reportAdExposureFailed(lossReason, winReason)
            }
        }
    }
}
