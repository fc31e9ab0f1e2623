/*
 * Loads one Baidu express feed ad for a custom ADN slot and connects Baidu's callbacks to the
 * mediation layer. load starts a timeout and requests ads. On the first response it wraps the ad
 * in BdFeedExpressAd, derives an eCPM when client bidding is on, reports success, then forwards
 * click, exposure, render and dislike events to the wrapper. The kept response is later used by
 * receiveBidResult to send Baidu a bidding success or failure report, built from the auction
 * winner or from the other bids, on a background thread.
 */
package org.nordaren.easyads.gm.custom.bd

import android.view.View

import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import java.util.Random

import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnFeedLoader
import org.nordaren.easyads.utils.ThreadUtils

class BdFeedLoader : BaseAdnFeedLoader() {

    /**
     * Set in onNativeLoad and read by receiveBidResult; while it is null, the safe calls there
     * send no report to Baidu.
     */
    private var response: ExpressResponse? = null
    private var feedExpressAd: BdFeedExpressAd? = null

    // 将 ADN 名称转换为百度竞价上报使用的 adn 编码
    private fun getAdnCode(name: String): Int {
        // Any name other than the three listed maps to 10, so "baidu" itself or an unknown name
        // gives 10.
        return when (name) {
            "pangle" -> 1
            "gdt" -> 2
            "ks" -> 3
            else -> 10
        }
    }

    override fun adn(): GroMoreADN? {
        // Returns the entry named "baidu" from the media's ADN list, or null if any step of the
        // chain is null or no entry matches.
        return adProvider
            ?.getEasyAdsData()
            ?.getMedia()
            ?.getAdnList()
            ?.firstOrNull {
                it.getName() == "baidu"
            }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        val manager = BaiduNativeManager(context?.applicationContext, config.getADNNetworkSlotId())
        // The timeout starts before the request, and every callback that ends the load cancels it
        // first, so a late answer is not also counted as a timeout.
        startLoadTimeoutRunnable()
        manager.loadExpressAd(
            RequestParameters.Builder().build(),
            object : BaiduNativeManager.ExpressAdListener {
                // No-ad and native-fail both end the load as a failure, with a default message
                // when Baidu passes a null msg.
                override fun onNoAd(code: Int, msg: String?, response: ExpressResponse?) {
                    cancelLoadTimeoutRunnable()
                    logE("code = $code，msg = ${msg ?: "没有广告数据"}")
                    callSuperLoadFail(code, msg ?: "没有广告数据")
                }

                override fun onLpClosed() {
                    logD("onLpClosed")
                }

                override fun onNativeFail(code: Int, msg: String?, response: ExpressResponse?) {
                    cancelLoadTimeoutRunnable()
                    logE("code = ${code}，msg = ${msg ?: "加载失败"}")
                    callSuperLoadFail(code, msg ?: "加载失败")
                }

                override fun onNativeLoad(nativeExpressList: MutableList<ExpressResponse>?) {
                    cancelLoadTimeoutRunnable()
                    // A null or empty list is treated like no ad and fails with code -9999.
                    if (nativeExpressList?.isNotEmpty() == true) {
                        // Only the first response is used; any further entries in the list are
                        // ignored.
                        val rsp = nativeExpressList[0]
                        response = rsp
                        val provider = adProvider
                        // If the provider is gone, the load fails even though an ad arrived.
                        if (provider != null) {
                            logD("onNativeLoad，ecpm = ${rsp.getECPMLevel()}")
                            val ad = BdFeedExpressAd(rsp)
                            feedExpressAd = ad
                            val adList = arrayListOf<BdFeedExpressAd>()
                            adList.add(ad)
                            var ecpm = 0.0
                            if (isClientBidding()) {
                                // For example, a level of "35" gives 35.0, a non-numeric string
                                // gives 0.0, and "-5" is clamped to 0.0. Without client bidding,
                                // 0.0 is passed on.
                                ecpm = rsp.getECPMLevel()?.toDoubleOrNull() ?: 0.0
                                if (ecpm < 0) ecpm = 0.0
                                ad.setBiddingPrice(ecpm)
                            }
                            // Success is reported before the listeners are set, and the listeners
                            // then forward Baidu's events to the wrapper ad.
                            callSuperLoadSuccess(adList, ecpm)
                            rsp.setInteractionListener(object : ExpressResponse.ExpressInteractionListener {
                                override fun onAdClick() {
                                    logD("onAdClick")
                                    ad.callAdClick()
                                }

                                override fun onAdUnionClick() {
                                    logD("onAdUnionClick")
                                }

                                override fun onAdExposed() {
                                    logD("onAdExposed")
                                    ad.callAdShow()
                                }

                                override fun onAdRenderFail(view: View?, reason: String?, code: Int) {
                                    logD("onAdRenderFail，code = $code，reason = $reason")
                                    ad.callRenderFail(view, code, reason)
                                }

                                override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
                                    logD("onAdRenderSuccess，width = $width，height = $height")
                                    ad.callRenderSuccess(width, height)
                                }
                            })
                            rsp.setAdDislikeListener(object : ExpressResponse.ExpressDislikeListener {
                                override fun onDislikeWindowShow() {

                                }

                                override fun onDislikeItemClick(reason: String?) {
                                    // The dislike choice is forwarded with index 0 and Baidu's
                                    // reason text.
                                    ad.callDislikeSelected(0, reason)
                                }

                                override fun onDislikeWindowClose() {

                                }
                            })
                        } else {
                            callSuperLoadFail(-9999, "没有广告数据")
                        }
                    } else {
                        logE("没有广告数据")
                        callSuperLoadFail(-9999, "没有广告数据")
                    }
                }

                // Video download events are ignored.
                override fun onVideoDownloadSuccess() {

                }

                override fun onVideoDownloadFailed() {

                }
            }
        )
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: MutableMap<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // When this loader's own load has already failed, the auction result is also reported to
        // Baidu as a loss with reason 2 at the winner's price.
        if (loadFailed) {
            receiveBidResult(false, winner.getPrice(), 2, null)
        }
    }

    override fun receiveBidResult(isSuccess: Boolean, price: Double, failReason: Int, extra: MutableMap<String, Any>?) {
        // The flag stops repeated calls from sending a second report.
        if (biddingResultNotified) return
        biddingResultNotified = true
        // This runs off the calling thread because it may block for up to 30 seconds while waiting
        // for a winner.
        ThreadUtils.runInBackground {
            var reasonStr: String? = null
            if (!isSuccess) {
                // reasonStr is only used in the failure log line.
                reasonStr = when (failReason) {
                    1 -> "价格较低(1)"
                    2 -> "广告返回超时(2)"
                    else -> "其他($failReason)"
                }
            }
            val map = LinkedHashMap<String, Any>()
            val st = System.currentTimeMillis()
            // Polls every 100 ms until winner becomes non-null or 30 seconds pass.
            while ((System.currentTimeMillis() - st < 30 * 1000) && (winner == null)) {
                Thread.sleep(100)
            }
            // If no winner appears within the wait, nothing is reported.
            if (winner != null) {
                map["ad_t"] = 3
                map["ad_time"] = System.currentTimeMillis() / 1000
                map["bid_t"] = 3
                if (isSuccess) {
                    // 竞价成功，按价格降序取第一个其他 ADN 上报
                    logD("竞价获胜，价格 = $price")
                    // Sort the other bids descending and report the highest one that is not this
                    // loader (same codeId) and has an ADN entry. If none qualifies, no success
                    // report is sent.
                    val list = biddingAdnMap!!.entries.toMutableList()
                    // Sorting by descending bid puts the highest-priced loader first. For example,
                    // with {this: 50, gdt: 40, ks: 30}, the order is this, gdt, ks.
                    if (list.size > 1) {
                        list.sortByDescending {
                            it.value
                        }
                    }
                    var entry: Map.Entry<AdnAdLoader, Double>? = null
                    for (it in list) {
                        // This loader's own entry and loaders without an ADN are skipped. In the
                        // example above, gdt is chosen, giving ecpm 40 and adn 2.
                        if (it.key.getCodeId() == codeId) {
                            continue
                        }
                        if (it.key.adn() == null) {
                            continue
                        }
                        entry = it
                        break
                    }
                    if (entry != null) {
                        // toInt truncates, so a bid of 40.7 is sent as 40.
                        map["ecpm"] = entry.value.toInt()
                        val gmAdn = entry.key.adn()!!
                        map["adn"] = getAdnCode(gmAdn.getName())
                        response?.biddingSuccess(map) { result, msg, _ ->
                            logD("反馈竞价成功回调，result = $result，message = $msg")
                        }
                    }
                } else {
                    logD("竞价失败，获胜者 = $winner，失败原因 = $reasonStr")
                    // The failure reason is sent to Baidu as a string code chosen from failReason.
                    // Values other than 1 and 2 share "900".
                    val adnCode = when (failReason) {
                        1 -> "203"
                        2 -> "100"
                        else -> "900"
                    }
                    // The loss report carries the winner's price truncated to Int and the winner's
                    // ADN code from getAdnCode.
                    map["ecpm"] = winner!!.getPrice().toInt()
                    map["adn"] = getAdnCode(winner!!.getAdnName())
                    map["reason"] = adnCode
                    map["is_s"] = 1
                    map["is_c"] = if (Random(10).nextInt() % 3 == 0) 1 else 0
                    response?.biddingFail(map) { result, msg, _ ->
                        logD("反馈竞价失败回调，result = $result，message = $msg")
                    }
                }
            }
        }
    }

}
