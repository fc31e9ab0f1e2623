/*
 * Adapts GDT's UnifiedInterstitialAD to the mediation base interstitial loader. load creates the
 * ad, passing the adm payload when server bidding is on, and maps the listener events to the base
 * class's callbacks. It then starts loading, and onADReceive reports the ecpm when client bidding
 * is on. receiveBidResult sends at most one win or loss notification on a background thread.
 * showAd runs on the main thread and onDestroy on a background thread, and both use the same
 * interstitialAd field.
 */
package org.nordaren.easyads.gm.custom.gdt

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnInterstitialLoader
import org.nordaren.easyads.utils.ThreadUtils

/**
 * Gdt 插屏广告加载器
 */
class GdtInterstitialLoader : BaseAdnInterstitialLoader() {

    private var interstitialAd: UnifiedInterstitialAD? = null

    override fun adn(): GroMoreADN? {
        // Returns the first configured ADN named "gdt". The result is null when any part of the
        // provider chain is null or when no entry matches.
        return adProvider?.adsData?.media?.adns?.find { it.name == "gdt" }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        val ctx = context
        // A GDT interstitial is created only with an Activity. Any other context fails at once
        // with code 40000, before an ad object exists.
        if (ctx !is Activity) {
            logE("context is not Activity")
            callSuperLoadFail(40000, "context is not Activity")
            return
        }
        val listener = object : UnifiedInterstitialADListener {

            override fun onADClicked() {
                logD("onADClicked")
                callInterstitialAdClick()
            }

            override fun onADClosed() {
                logD("onADClosed")
                callInterstitialClosed()
            }

            override fun onADExposure() {
                logD("onADExposure")
                callInterstitialShow()
            }

            override fun onADLeftApplication() {
                logD("onADLeftApplication")
                callInterstitialAdLeftApplication()
            }

            override fun onADOpened() {
                logD("onADOpened")
                callInterstitialAdOpened()
            }

            override fun onADReceive() {
                logD("onADReceive，ecpm = ${interstitialAd?.ecpm}")
                // A negative ecpm is treated as 0.0, so -1 becomes 0.0 and 350 becomes 350.0. Only
                // client bidding passes this price to the load-success callback.
                val ecpm = interstitialAd!!.ecpm.let { if (it < 0) 0.0 else it.toDouble() }
                if (isClientBidding) callSuperLoadSuccess(ecpm) else callSuperLoadSuccess()
            }

            override fun onNoAD(error: AdError?) {
                logE("onNoAD，code = ${error?.errorCode}，msg = ${error?.errorMsg}")
                // When the error is null, the failure falls back to code 40000 and a default
                // message.
                callSuperLoadFail(
                    error?.errorCode ?: 40000, error?.errorMsg ?: "没有广告返回"
                )
            }

            // Render and video-cache events are only logged and are not forwarded to the base
            // class.
            override fun onRenderFail() {
                logD("onRenderFail")
            }

            override fun onRenderSuccess() {
                logD("onRenderSuccess")
            }

            override fun onVideoCached() {
                logD("onVideoCached")
            }
        }
        // With server bidding, the adm bid payload is passed to the constructor; otherwise only
        // the slot id and the listener are used.
        interstitialAd = if (isServerBidding) UnifiedInterstitialAD(
            ctx, config.adnNetworkSlotId, listener, null, adm
        ) else UnifiedInterstitialAD(ctx, config.adnNetworkSlotId, listener)
        interstitialAd!!.setVideoOption(
            VideoOption.Builder().setAutoPlayPolicy(1).setAutoPlayMuted(
                gmInterstitialAd!!.getOption().isMuted
            ).build()
        )
        interstitialAd!!.loadAD()
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // After the base class handles the result, a loader whose load failed reports a loss with
        // reason 2 at the winner's price.
        if (this.loadFailed) receiveBidResult(false, winner.price, 2, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad is destroyed and the field cleared on a background thread. After that, showAd
        // finds null and does nothing.
        ThreadUtils.runAsync {
            interstitialAd?.destroy()
            interstitialAd = null
        }
    }

    override fun receiveBidResult(
        isWin: Boolean, winnerPrice: Double, lossReason: Int, winnerAdn: Map<String, Any>?
    ) {
        // Because of this flag, only the first call sends a notification; any later call returns
        // at once.
        if (biddingResultNotified) return
        biddingResultNotified = true
        ThreadUtils.runAsync {
            // The label is used only in the log line below.
            val reasonLabel = when (lossReason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($lossReason)"
            }
            if (isWin) {
                logD("竞价获胜，价格 = $winnerPrice")
                // On a win, the winner price is sent as expectCostPrice.
                interstitialAd?.sendWinNotification(mapOf("expectCostPrice" to winnerPrice))
            } else {
                // 最多等待 30 秒，直到获胜者确定
                val loseTime = System.currentTimeMillis()
                // The loss path polls the winner field every 100 ms for up to 30 s, which blocks
                // the background thread during the wait.
                while (System.currentTimeMillis() - loseTime < 30000 && winner == null) {
                    Thread.sleep(100)
                }
                val loss = mutableMapOf<String, Any>(
                    "lossReason" to lossReason, "adnId" to 2,
                )
                // winPrice is added only when a winner is known, and it is truncated to an Int, so
                // 12.8 becomes 12.
                if (null != winner) loss["winPrice"] = winner!!.price.toInt()
                logD("竞价失败，获胜者 = $winner，失败原因 = $reasonLabel")
                interstitialAd?.sendLossNotification(loss)
            }
        }
    }

    override fun showAd(activity: Activity?) {
        ThreadUtils.runOnMain {
            val ad = interstitialAd
            if (null != ad) {
                // With server bidding, the ad's own ecpm is set as the bid ecpm right before show.
                if (isServerBidding) ad.setBidECPM(ad.ecpm)
                ad.show(activity)
            }
        }
    }
}
