/*
 * Adapts a Baidu reward video ad to the mediation SDK's custom loader contract, so the mediation
 * layer can load, check, show and bid on it. load builds a RewardVideoAd on an Activity context
 * and forwards each Baidu listener event to the matching base-class callback. A client-bidding
 * load also reports the parsed eCPM to gmRewardAd. The rewardAd field is shared by load,
 * isReadyCondition, showAd and receiveBidResult, and the later ones do nothing while it is null.
 * After bidding, onBiddingResult and receiveBidResult send one win or loss notice back to Baidu,
 * and biddingResultNotified makes any later call a no-op.
 */
package org.nordaren.easyads.gm.custom.bd

import android.app.Activity
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnRewardLoader
import org.nordaren.easyads.utils.ThreadUtils

class BdRewardLoader : BaseAdnRewardLoader() {

    /**
     * Null until load runs with an Activity context; the two !! reads inside load and onAdLoaded
     * only happen after it has been assigned.
     */
    private var rewardAd: RewardVideoAd? = null

    /**
     * Gives the numeric code written under the adn key of Baidu's bidding map: "pangle" gives 1,
     * "gdt" 2, "ks" 3, and any other name, "baidu" included, gives 10.
     */
    private fun getAdnCode(name: String): Int {
        return when (name) {
            "pangle" -> 1
            "ks" -> 3
            "gdt" -> 2
            else -> 10
        }
    }

    /**
     * Returns the first ADN entry named "baidu" from the provider's ad data, or null when the
     * provider, data, media, list or a matching entry is absent. receiveBidResult only picks other
     * loaders whose adn() is non-null.
     */
    override fun adn(): GroMoreADN? {
        adProvider?.adData?.media?.adns?.forEach {
            if (it.name == "baidu") {
                return it
            }
        }
        return null
    }

    /**
     * Reads isReady on a pool thread and waits at most 500 ms. A timeout, any exception from the
     * task, or a null rewardAd all give AD_IS_NOT_READY.
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        return try {
            ThreadUtils.runOnThreadPool {
                if (rewardAd?.isReady == true) {
                    MediationConstant.AdIsReadyStatus.AD_IS_READY
                } else {
                    MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
                }
            }.get(500, TimeUnit.MILLISECONDS) as MediationConstant.AdIsReadyStatus

        } catch (e: Exception) {
            e.printStackTrace()
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    /**
     * RewardVideoAd is built from the context, so only an Activity is accepted. Any other context
     * fails the load at once with code 40000, and no ad object is created.
     */
    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        val activity = context
        if (activity is Activity) {
            rewardAd = RewardVideoAd(
                activity,
                config.adnNetworkSlotId,
                object : RewardVideoAd.RewardVideoAdListener {
                    override fun onAdShow() {
                        logD("onAdShow")
                        callRewardVideoAdShow()
                    }

                    override fun playCompletion() {
                        logD("playCompletion")
                        callRewardVideoComplete()
                    }

                    override fun onAdFailed(msg: String?) {
                        logE("onAdFailed，msg = $msg")
                        // Baidu passes only a message, so a fixed code -9999 is reported, and a
                        // null message is replaced with fallback text.
                        val errorCode = -9999
                        val errorMsg = msg ?: "baidu onAdFailed"
                        callSuperLoadFail(errorCode, errorMsg)
                    }

                    override fun onVideoDownloadSuccess() {
                        logD("onVideoDownloadSuccess")
                    }

                    // The amount and name come from the requesting AdSlot, not from Baidu. Only
                    // the verify flag comes from this callback, and a null reward name becomes
                    // empty.
                    override fun onRewardVerify(rewardVerify: Boolean) {
                        logD("onRewardVerify，rewardVerify = $rewardVerify")
                        callRewardVideoRewardVerify(
                            object : MediationRewardItem {
                                override fun getAmount(): Float {
                                    return adSlot.rewardAmount
                                }

                                override fun getRewardName(): String {
                                    return adSlot.rewardName ?: ""
                                }

                                override fun rewardVerify(): Boolean {
                                    return rewardVerify
                                }

                                override fun getCustomData(): Map<String, Any>? {
                                    return null
                                }
                            }
                        )
                    }

                    override fun onAdLoaded() {
                        logD("onAdLoaded")
                        // With client bidding, the price is registered with gmRewardAd and then
                        // passed to the success call. For example, an ecpmLevel of "12.5" gives
                        // 12.5, "-3" gives 0.0, and unparsable text leaves 0.0. Without client
                        // bidding, the success call carries no price.
                        if (isClientBidding) {
                            var ecpm = 0.0
                            try {
                                // 解析失败或为负数时价格按 0 处理
                                val e = rewardAd!!.ecpmLevel.toDouble()
                                ecpm = if (e < 0.0) 0.0 else e
                            } catch (e: Throwable) {
                            }
                            gmRewardAd?.addBiddingPrice(this@BdRewardLoader,  ecpm)
                            callSuperLoadSuccess(ecpm)
                        } else {
                            callSuperLoadSuccess()
                        }
                    }

                    override fun onAdClick() {
                        logD("onAdClick")
                        callRewardVideoAdClick()
                    }

                    override fun onAdSkip(percent: Float) {
                        logD("onAdSkip，playScale = $percent")
                        callRewardVideoSkippedVideo()
                    }

                    override fun onAdClose(percent: Float) {
                        logD("onAdClose， playScale = $percent")
                        callRewardVideoAdClosed()
                    }

                    override fun onVideoDownloadFailed() {
                        logE("onVideoDownloadFailed")
                        callRewardVideoError()
                    }
                }
            ).apply { setShowDialogOnSkip(true) }
            // load() only starts the request; the outcome arrives later through onAdLoaded or
            // onAdFailed.
            rewardAd!!.load()

        } else {
            logE("context is not Activity")
            val errorMsg = "context is not Activity"
            callSuperLoadFail(40000, errorMsg)
            return
        }
    }

    /**
     * The activity argument is not used. show is posted to the main thread and does nothing when
     * no ad was created.
     */
    override fun showAd(activity: Activity) {
        ThreadUtils.runOnMainThread {
            rewardAd?.show()
        }
    }

    /**
     * The base handling always runs first. Only a loader whose own load failed sends a loss from
     * here, using the winner's price and reason 2.
     */
    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        if (loadFailed) {
            // 填写loadSuccess为false，winnerPrice为获胜者的价格，reasonCode为失败原因
            val winnerPrice = winner.price
            // 价格较低(1)，广告返回超时(2)，其他(原因码)
            val reasonCode = 2
            receiveBidResult(
                false,
                winnerPrice,
                reasonCode,
                null
            )
        }
    }

    override fun receiveBidResult(
        isBidWin: Boolean,
        price: Double,
        reasonCode: Int,
        map: Map<String, Any?>?
    ) {
        // The flag is set before the worker starts, so a second call is dropped even while the
        // first one is still waiting for a winner.
        if (biddingResultNotified) return
        biddingResultNotified = true

        // Runs off the calling thread because the wait below can sleep for up to 30 seconds.
        ThreadUtils.runOnWorkThread {

            val logReasonMsg = when (reasonCode) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($reasonCode)"
            }

            // 丢弃原因码：
            // 100：聚合SDK响应超时
            // 203：价格较低
            // 900：其他

            val dataMap = LinkedHashMap<String, Any>()

            // 最多等待 30 秒，直到竞价获胜者确定
            val startTime = System.currentTimeMillis()
            val maxWaitTime = 30000
            // Checks the winner field every 100 ms, giving about 300 checks before the deadline.
            // If winner is still null at the end, nothing is sent to Baidu.
            while (true) {
                if (System.currentTimeMillis() - startTime >= maxWaitTime) {
                    break
                }
                if (winner != null) {
                    break
                }
                Thread.sleep(100)
            }
            // Copying the field into a local lets the compiler treat it as non-null below, and
            // keeps one value for the whole report.
            val winner = winner

            if (winner != null) {
                // ad_t is 4 when gmRewardAd's option is set to bidding, and 3 otherwise, including
                // when gmRewardAd is null. ad_time is in seconds.
                val loadToSDKTime = if (gmRewardAd?.adOption?.isBidding == true) 4 else 3
                dataMap["ad_t"] = loadToSDKTime
                dataMap["ad_time"] = (System.currentTimeMillis() / 1000)
                // 接入类型，3-激励视频
                dataMap["bid_t"] = 3
                if (isBidWin) {
                    // 按 ecpm 降序排序，取第一个其他广告商
                    logD("竞价获胜，价格 = $price")
                    // biddingAdnMap must be set by the time a win is reported, or the !! throws on
                    // the worker thread.
                    val sortedMapList = ArrayList(biddingAdnMap!!.entries)
                    // Descending sort means firstOrNull picks the highest-priced other loader that
                    // has a Baidu ADN entry, skipping this loader's own codeId; with prices 5.0,
                    // 8.0 and this loader at 12.0, the value sent is 8.
                    sortedMapList.sortByDescending { it.value }
                    val secondHighPriceItem =
                        sortedMapList.firstOrNull { it.key.codeId != codeId && it.key.adn() != null }
                    // When no other loader qualifies, biddingSuccess is never called, so Baidu
                    // gets no win notice.
                    secondHighPriceItem?.run {
                        // 该广告商的价格
                        val secondHighPrice =
                            value.toInt()
                        dataMap["ecpm"] = secondHighPrice
                        // 该广告商对应的百度编码
                        dataMap["adn"] = getAdnCode(key.adn()!!.name)
                        rewardAd?.biddingSuccess(
                            dataMap
                        ) { result, message, _ ->
                            logD("反馈竞价成功回调，result = $result，message = $message")
                        }
                    }
                } else {
                    //放入竞胜广告商的出价，竞胜广告商的adn，丢弃原因
                    logD("竞价失败，获胜者 = $winner，失败原因 = $logReasonMsg")
                    // 丢弃原因码：
                    // 100：聚合SDK响应超时
                    // 203：价格较低
                    // 900：其他
                    val baiduReason = when (reasonCode) {
                        1 -> "203"
                        2 -> "100"
                        else -> "900"
                    }
                    dataMap["is_s"] = 1
                    dataMap["is_c"] = if (Random(10).nextInt() % 3 == 0) 1 else 0
                    // The winner's price is truncated the same way, and its adnName goes through
                    // getAdnCode. A "gdt" winner at 15.9 is sent as ecpm 15 and adn 2.
                    dataMap["ecpm"] = winner.price.toInt()
                    dataMap["adn"] = getAdnCode(winner.adnName)
                    dataMap["reason"] = baiduReason
                    // The completion callbacks of biddingSuccess and biddingFail only log; their
                    // result changes no state in this loader.
                    rewardAd?.biddingFail(
                        dataMap
                    ) { result, message, _ ->
                        logD("反馈竞价失败回调，result = $result，message = $message")
                    }
                }
            }

        }
    }
}
