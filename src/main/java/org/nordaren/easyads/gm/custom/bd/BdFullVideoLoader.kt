/*
 * Adapts a Baidu full-screen video ad to the mediation custom-loader base class. load builds the
 * ad with a listener that forwards each Baidu event to the matching base-class callback, then
 * starts loading on a background thread. Readiness is checked on a worker thread with a 500 ms
 * cap, and show runs on the main thread. In client bidding the ad's ecpm level becomes the
 * reported price. After bidding, receiveBidResult tells Baidu whether it won or lost, at most once
 * per loader.
 */
package org.nordaren.easyads.gm.custom.bd

import android.app.Activity
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnFullVideoLoader
import org.nordaren.easyads.utils.ThreadUtils

class BdFullVideoLoader : BaseAdnFullVideoLoader() {

    /**
     * Set only by load, so until then isReadyCondition reports not ready and showAd does nothing.
     */
    private var fullScreenVideoAd: FullScreenVideoAd? = null

    override fun adn(): GroMoreADN? {
        // Takes the first configured adn named "baidu"; any null link in the provider chain gives
        // null.
        return adProvider?.data?.media?.adns?.find { it.name == "baidu" }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        (context as? Activity)?.let {
            fullScreenVideoAd = FullScreenVideoAd(
                it, config.adnNetworkSlotId,
                object : FullScreenVideoAd.FullScreenVideoAdListener {
                    override fun onAdClick() {
                        logD("onAdClick")
                        callFullVideoAdClick()
                    }

                    override fun onAdClose(progress: Float) {
                        logD("onAdClose，播放进度 = $progress")
                        callFullVideoAdClosed()
                    }

                    override fun onAdFailed(message: String?) {
                        logE("onAdFailed，msg = $message")
                        // A null message is replaced so the failure always carries text.
                        callSuperLoadFail(-9999, message ?: "加载失败")
                    }

                    override fun onAdLoaded() {
                        logD("onAdLoaded")
                        if (isClientBidding) {
                            // A price that cannot be read becomes 0.0, and a negative one such as
                            // -5 is clamped to 0.0, so the reported bid is never below zero.
                            var price = try {
                                fullScreenVideoAd!!.ecpmLevel.toDouble()
                            } catch (ignored: Throwable) {
                                0.0
                            }
                            if (price < 0) {
                                price = 0.0
                            }
                            callSuperLoadSuccess(price)
                        } else {
                            callSuperLoadSuccess()
                        }
                    }

                    override fun onAdShow() {
                        logD("onAdShow")
                        callFullVideoAdShow()
                    }

                    override fun onAdSkip(progress: Float) {
                        logD("onAdSkip，播放进度 = $progress")
                        callFullVideoSkippedVideo()
                    }

                    // A video download failure is reported as a playback error, while a successful
                    // download triggers no callback.
                    override fun onVideoDownloadFailed() {
                        logD("onVideoDownloadFailed")
                        callFullVideoError()
                    }

                    override fun onVideoDownloadSuccess() {
                        logD("onVideoDownloadSuccess")
                    }

                    override fun playCompletion() {
                        logD("playCompletion")
                        callFullVideoComplete()
                    }

                })
            // load runs off the calling thread, and its outcome arrives only through the listener
            // above.
            ThreadUtils.runAsync {
                fullScreenVideoAd!!.load()
            }
        } ?: also {
            callSuperLoadFail(-9999, "context is not activity")
        }
    }

    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // Reads isReady on a worker thread and waits at most 500 ms; a timeout or any exception
        // from the future counts as not ready.
        val future = ThreadUtils.submit {
            if (fullScreenVideoAd?.isReady == true) {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
        return try {
            future.get(500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun showAd(activity: Activity) {
        ThreadUtils.runOnMainThread {
            fullScreenVideoAd?.show(activity)
        }
    }

    override fun onBiddingResult(
        winner: BiddingWinner,
        adnMap: Map<AdnAdLoader, Double>
    ) {
        // When this loader failed to load, the result is sent as a loss with reason 2 and the
        // winner's ecpm.
        super.onBiddingResult(winner, adnMap)
        if (loadFailed) {
            receiveBidResult(false, winner.ecpm, 2, null)
        }
    }

    override fun receiveBidResult(
        winSuccess: Boolean, secondPrice: Double,
        failureReason: Int, extraParams: Map<String, Any>?
    ) {
        // Only the first call is acted on, so a later call, such as the one from onBiddingResult,
        // is ignored.
        if (biddingResultNotified) return
        biddingResultNotified = true
        ThreadUtils.runAsync {
            val lossReason = when (failureReason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($failureReason)"
            }
            val info = LinkedHashMap<String, Any>()
            val startTime = System.currentTimeMillis()
            // 最多等待 30 秒，直到竞价结果出来
            while (System.currentTimeMillis() - startTime < 30000L) {
                // This reads the winner property, polled every 100 ms; if it is still null after
                // 30 s, nothing is sent to Baidu.
                if (winner != null) {
                    break
                }
                Thread.sleep(100)
            }
            val winner = this.winner
            if (winner != null) {
                val isServerBidding = gmFullVideoAd?.option?.isBiddingEnabled ?: false
                // ad_t is 4 when the mediation ad option enables server bidding, otherwise 3; a
                // missing option counts as disabled.
                info["ad_t"] = if (isServerBidding) 4 else 3
                // ad_time is in seconds.
                info["ad_time"] = System.currentTimeMillis() / 1000
                info["bid_t"] = 3
                if (winSuccess) {
                    logD("竞价获胜，价格 = $secondPrice")
                    // 按出价从高到低，取第一个不是自身且 adn 不为空的参与方
                    val loser = biddingAdnMap!!
                        .entries.toMutableList()
                        .sortedByDescending { it.value }.firstOrNull {
                            (it.key.codeId != codeId && it.key.adn() != null)
                        }
                    // The loser is the highest bidder other than this code id that has an adn. For
                    // example, if this loader bids 50, one with no adn bids 40 and a gdt one bids
                    // 30, then ecpm 30 and adn 2 are sent. With no such bidder Baidu is not told
                    // of the win, and secondPrice is only logged.
                    loser?.let {
                        info["ecpm"] = loser.value.toInt()
                        info["adn"] = it.key.adn()!!.name.getAdnCode()
                        fullScreenVideoAd?.biddingSuccess(info) { result, message, data ->
                            logD("反馈竞价成功回调，result = $result，message = $message")
                        }
                    }
                } else {
                    logD("竞价失败，获胜者 = $winner，失败原因 = $lossReason")
                    val reason =
                        when (failureReason) {
                            1 -> "203"
                            2 -> "100"
                            else -> "900"
                        }
                    // toInt truncates, so an ecpm of 12.9 is sent as 12.
                    info["ecpm"] = winner.ecpm.toInt()
                    info["adn"] = winner.adnName.getAdnCode()
                    info["reason"] = reason
                    info["is_s"] = 1
                    val random = Random(10)
                    info["is_c"] = if (random.nextInt() % 3 == 0) 1 else 0
                    fullScreenVideoAd?.biddingFail(info) { result, message, data ->
                        logD("反馈竞价失败回调，result = $result，message = $message")
                    }
                }
            }
        }
    }

    /**
     * Names outside the three listed, including "baidu", map to 10.
     */
    private fun String.getAdnCode(): Int {
        return when (this) {
            "gdt" -> 2
            "ks" -> 3
            "pangle" -> 1
            else -> 10
        }
    }
}
