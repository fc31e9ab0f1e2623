/*
 * Loads and shows a GDT rewarded video as a custom network inside GroMore mediation, turning the
 * GDT listener callbacks into the base loader's call* notifications. load checks for an Activity,
 * builds a RewardVideoAD (passing the adm payload under server bidding) and starts the request;
 * onADLoad then reports success, with the eCPM as the bid under client bidding. showAd later
 * displays the held ad on the UI thread. The rewardAd field is shared by load, receiveBidResult
 * and showAd, so until load has run the other two find no ad to act on.
 */
package org.nordaren.easyads.gm.custom.gdt

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnRewardLoader
import org.nordaren.easyads.utils.ThreadUtils

class GdtRewardLoader : BaseAdnRewardLoader() {

    private var rewardAd: RewardVideoAD? = null

    /**
     * Walks provider data, media and the network list to the entry named "gdt"; a null at any step
     * returns null.
     */
    override fun adn(): GroMoreADN? {
        val adProvider = adProvider ?: return null
        val gmAdnConfig = adProvider.easyAdsData() ?: return null
        val media = gmAdnConfig.media ?: return null
        val adn = media.adnList()?.find { it.name == "gdt" } ?: return null
        return adn
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // The reward ad is built with an Activity, so any other context fails the load at once
        // with code 40000 and no ad object is created.
        if (context !is Activity) {
            // 非 activity 不处理
            logE("context is not Activity")
            callSuperLoadFail(40000, "context is not Activity")
            return
        }
        // 视频广告监听
        val adListener = object : RewardVideoADListener {

            override fun onADLoad() {
                logD("onADReceive，ecpm = ${rewardAd?.eCPM}")

                if (isClientBidding) {
                    // A negative eCPM is clamped to 0.0 before use as the bid; for example -1
                    // becomes 0.0 and 150 becomes 150.0.
                    var ecpm = if (rewardAd!!.eCPM < 0) 0.0 else rewardAd!!.eCPM.toDouble()

                    // Registers this loader's price with the parent reward ad for client-side
                    // bidding, then reports the same price as the load result.
                    gmRewardAd?.addBiddingPrice(this@GdtRewardLoader, ecpm)
                    callSuperLoadSuccess(ecpm)
                } else {
                    callSuperLoadSuccess()
                }
            }

            override fun onVideoCached() {
                logD("onVideoCached")
                callAdVideoCache()
            }

            override fun onADShow() {
                logD("onADShow")
                callRewardVideoAdShow()
            }

            override fun onADExpose() {
                logD("onADExpose")
            }

            override fun onReward(map: Map<String, Any>?) {
                logD("onReward")
                // Verification is always reported as passed; amount and name come from the ad
                // slot, and the network's map is passed through as custom data.
                callRewardVideoRewardVerify(object : MediationRewardItem {
                    override fun getAmount(): Float {
                        return adSlot.rewardAmount.toFloat()
                    }

                    override fun getRewardName(): String {
                        return adSlot.rewardName ?: ""
                    }

                    override fun rewardVerify(): Boolean {
                        return true
                    }

                    override fun getCustomData(): Map<String, Any>? {
                        return map
                    }
                })
            }

            override fun onVideoComplete() {
                logD("onVideoComplete")
                callRewardVideoComplete()
            }

            override fun onADClose() {
                logD("onADClose")
                callRewardVideoAdClosed()
            }

            override fun onADClick() {
                logD("onADClick")
                callRewardVideoAdClick()
            }

            override fun onError(error: AdError?) {
                logE("onError，code = ${error?.errorCode}，msg = ${error?.errorMsg}")
                // A null error falls back to code 40000 and a "no ad returned" message.
                callSuperLoadFail(
                    error?.errorCode ?: 40000,
                    error?.errorMsg ?: "没有广告返回"
                )
            }
        }
        // 加载广告
        rewardAd = if (isServerBidding) {
            // Under server bidding the adm bid payload is an extra constructor argument. Both
            // branches read the volume option through gmRewardAd, so it must be set before load.
            RewardVideoAD(
                context as Activity,
                config.adnNetworkSlotId,
                adListener,
                gmRewardAd!!.adOptions().isVolumeOn(),
                adm
            )
        } else {
            RewardVideoAD(
                context as Activity, config.adnNetworkSlotId, adListener,
                gmRewardAd!!.adOptions().isVolumeOn()
            )
        }
        // Success or failure is reported later through adListener, not by this call.
        rewardAd?.loadAD()
    }

    override fun receiveBidResult(
        isWin: Boolean,
        price: Double,
        reason: Int,
        extras: Map<String, Any?>?
    ) {
        // Only the first bid result is acted on; any later call returns at once.
        if (biddingResultNotified) {
            // 避免结果重复上报
            return
        }
        biddingResultNotified = true
        // Runs in the background because the loss path may sleep while waiting for a winner.
        ThreadUtils.runInBackground {
            var reasonText = when (reason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($reason)"
            }

            if (isWin) {
                logD("竞价获胜，价格 = $price")
                rewardAd?.sendWinNotification(mapOf("expectCostPrice" to price))
            } else {
                val waitStart = System.currentTimeMillis()
                // Polls every 100 ms for up to 30 seconds until winner is set, so the loss report
                // can carry the winning price; if none arrives, winPrice is left out.
                while (System.currentTimeMillis() - waitStart < 30000 && winner == null) {
                    Thread.sleep(100)
                }
                val params = HashMap<String, Any>()
                params["lossReason"] = reason
                params["adnId"] = 2
                winner?.let {
                    // The winning price is truncated to an Int, e.g. 12.9 becomes 12.
                    params["winPrice"] = it.price().toInt()
                }

                logD("竞价失败，获胜者 = $winner，失败原因 = $reasonText")
                rewardAd?.sendLossNotification(params)
            }
        }
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // If this network's own load failed, a loss is reported with reason 2 (the timeout text
        // above) and the winner's price.
        if (loadFailed) {
            receiveBidResult(false, winner.price(), 2, null)
        }
    }

    override fun showAd(activity: Activity) {
        ThreadUtils.runOnUiThread {
            rewardAd?.let { ad ->
                if (isServerBidding) {
                    // Under server bidding the ad's own eCPM is set as the bid price right before
                    // showing.
                    ad.setBidECPM(ad.eCPM)
                }
                ad.showAD(activity)
            }
        }
    }

}
