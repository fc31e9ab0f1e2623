/*
 * Adapts a Baidu express interstitial ad to the GroMore custom adapter base class. load builds the
 * ad from the config's network slot id, and the SDK listener forwards load results, exposure,
 * clicks and closes to the base class callbacks. Readiness is checked through ThreadUtils with a
 * 500 ms cap, showing is posted to the UI thread, and destroy runs through ThreadUtils.execute.
 * After bidding, receiveBidResult reports a win or loss to Baidu at most once, waiting up to 30
 * seconds for the winner. The shared interstitialAd is null until load runs, so show, readiness
 * checks, destroy and bid reports do nothing useful before then.
 */
package org.nordaren.easyads.gm.custom.bd

import android.app.Activity
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnInterstitialLoader
import org.nordaren.easyads.utils.ThreadUtils

class BdInterstitialLoader : BaseAdnInterstitialLoader() {

    /**
     * Assigned only in load when the context is an Activity; every other member reads it
     * null-safely.
     */
    private var interstitialAd: ExpressInterstitialAd? = null

    override fun adn(): GroMoreADN? {
        // Returns the first configured adn entry named "baidu", or null if any link in the
        // provider chain is missing or no entry matches.
        return adProvider?.data?.media?.adns?.firstOrNull { it.name == "baidu" }
    }

    override fun isReadyCondition(): AdIsReadyStatus {
        // The readiness check is submitted through ThreadUtils and awaited for at most 500 ms, so
        // a slow or failing check returns AD_IS_NOT_READY instead of blocking the caller
        // indefinitely.
        val future = ThreadUtils.submit {
            interstitialAd?.run { if (isReady) AdIsReadyStatus.AD_IS_READY else AdIsReadyStatus.AD_IS_NOT_READY }
                ?: AdIsReadyStatus.AD_IS_NOT_READY
        }
        return try {
            future.get(500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // The Baidu express interstitial is built from an Activity, so any other context fails the
        // load at once with code -9999.
        if (context is Activity) {
            interstitialAd = ExpressInterstitialAd(context as Activity, config.adnNetworkSlotId)
            interstitialAd?.setLoadListener(object : ExpressInterstitialListener {
                override fun onADLoaded() {
                    logD("onADLoaded")
                    // Under client bidding the ad's ecpmLevel becomes the reported price: a
                    // negative value or any throw while reading or converting it gives 0.0, so a
                    // level of -1 reports 0.0 and 150 reports 150.0.
                    if (isClientBidding) {
                        val price = try {
                            val cpm = requireNotNull(interstitialAd).ecpmLevel
                            cpm.toDouble().takeUnless { it < 0 } ?: 0.0
                        } catch (e: Throwable) {
                            0.0
                        }
                        callSuperLoadSuccess(price)
                    } else {
                        callSuperLoadSuccess()
                    }
                }

                override fun onAdFailed(code: Int, message: String?) {
                    logE("onAdFailed，code = $code，msg = $message")
                    // A null SDK message is replaced by a default failure text so the base class
                    // always receives a message.
                    callSuperLoadFail(code, message ?: "加载失败")
                }

                override fun onNoAd(code: Int, message: String?) {
                    logE("onNoAd，code = $code，msg = $message")
                    callSuperLoadFail(code, message ?: "没有广告返回")
                }

                override fun onADExposed() {
                    logD("onADExposed")
                    callInterstitialShow()
                }

                override fun onADExposureFailed() {
                    logE("onADExposureFailed")
                }

                override fun onAdClick() {
                    logD("onAdClick")
                    callInterstitialAdClick()
                }

                override fun onAdClose() {
                    logD("onAdClose")
                    callInterstitialClosed()
                }

                override fun onLpClosed() {
                    logD("onLpClosed")
                }

                override fun onAdCacheSuccess() {
                    logD("onAdCacheSuccess")
                }

                override fun onAdCacheFailed() {
                    logD("onAdCacheFailed")
                }

                @Deprecated("Deprecated")
                override fun onVideoDownloadSuccess() {
                    logD("onVideoDownloadSuccess")
                }

                @Deprecated("Deprecated")
                override fun onVideoDownloadFailed() {
                    logD("onVideoDownloadFailed")
                }
            })
            // The listener is attached before load() is called, so callbacks from this load reach
            // it.
            requireNotNull(interstitialAd).load()
        } else {
            callSuperLoadFail(-9999, "context is not activity")
        }
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: MutableMap<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // When this loader's own load failed, a loss is reported with reason 2 and the winner's
        // price, after the base class has handled the result.
        if (loadFailed) {
            receiveBidResult(false, winner.price, 2, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ThreadUtils.execute {
            interstitialAd?.destroy()
        }
    }

    override fun showAd(activity: Activity) {
        ThreadUtils.runOnUiThread {
            interstitialAd?.show(activity)
        }
    }

    override fun receiveBidResult(
        isWin: Boolean,
        secondPrice: Double,
        loseReason: Int,
        extra: Map<String?, Any?>?
    ) {
        // The flag is set before any work, so only the first call per instance reports, even if
        // that report is later abandoned.
        if (biddingResultNotified) return
        biddingResultNotified = true
        ThreadUtils.execute {
            val failDesc = when (loseReason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($loseReason)"
            }
            val eventParam = linkedMapOf<String, Any>()
            val bidStart = System.currentTimeMillis()
            val bidTimeout = 30 * 1000L
            // Wait for the bidding winner to be known, at most bidTimeout
            while ((System.currentTimeMillis() - bidStart < bidTimeout) && winner == null) {
                Thread.sleep(100)
            }
            // If no winner appears within 30 seconds, nothing is sent to Baidu, and because the
            // flag is already set, later calls cannot retry.
            if (winner != null) {
                // ad_t is 4 when the GroMore interstitial option has server bidding on, and 3
                // otherwise.
                val isRealShow = gmInterstitialAd?.option?.isBiddingEnabled == true
                eventParam["ad_t"] = if (isRealShow) 4 else 3
                eventParam["ad_time"] = System.currentTimeMillis() / 1000
                eventParam["bid_t"] = 3

                if (isWin) {
                    logD("竞价获胜，价格 = $secondPrice")
                    // The bids are sorted by descending price. The first entry that belongs to
                    // another codeId and has a non-null adn supplies the reported ecpm and adn.
                    val bids = biddingAdnMap!!.entries.toList().toMutableList()
                    if (bids.size > 1) {
                        bids.sortByDescending { it.value }
                    }
                    var secondBid: Map.Entry<AdnAdLoader, Double>? = null
                    for (bid in bids) {
                        if (bid.key.codeId != codeId && bid.key.adn() != null) {
                            secondBid = bid
                            break
                        }
                    }
                    // If no other codeId with a known adn bid, for example when this loader was
                    // the only bidder, the win is not reported.
                    if (secondBid == null) return@execute
                    eventParam["ecpm"] = secondBid.value.toInt()
                    eventParam["adn"] = getAdnCode(secondBid.key.adn()!!.name)
                    interstitialAd?.biddingSuccess(eventParam) { result, msg, data ->
                        logD("反馈竞价成功回调，result = $result，message = $msg")
                    }
                } else {
                    logD("竞价失败，获胜者 = $winner，失败原因 = $failDesc")
                    // Loss reasons map to codes sent as strings: 1 becomes "203", 2 becomes "100",
                    // and anything else becomes "900".
                    val failCode = "" + when (loseReason) {
                        1 -> 203
                        2 -> 100
                        else -> 900
                    }
                    eventParam["ecpm"] = winner!!.price.toInt()
                    eventParam["adn"] = getAdnCode(winner!!.adnName)
                    eventParam["reason"] = failCode
                    eventParam["is_s"] = 1
                    eventParam["is_c"] = if (Random(10).nextInt() % 3 == 0) 1 else 0
                    interstitialAd?.biddingFail(eventParam) { result, msg, data ->
                        logD("反馈竞价失败回调，result = $result，message = $msg")
                    }
                }
            }
        }
    }

    /**
     * Maps adn names to the numeric codes used in bid reports; any other name, including "baidu",
     * maps to 10.
     */
    private fun getAdnCode(name: String): Int {
        return when (name) {
            "pangle" -> 1
            "gdt" -> 2
            "ks" -> 3
            else -> 10
        }
    }

}
