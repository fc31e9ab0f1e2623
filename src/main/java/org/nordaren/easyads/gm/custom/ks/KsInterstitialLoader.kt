/*
 * Adapts the KS interstitial SDK into a custom mediation loader. load turns the mediation slot ID
 * into a KsScene, requests ads, keeps the first returned ad and reports success or failure to the
 * base class. Bidding outcomes go through onBiddingResult and receiveBidResult, which report at
 * most once per loader, on a background thread, after waiting for the base class's winner. A win
 * sends the winning and second prices to the stored ad, while a loss sends a translated reason and
 * the winner's price. showAd relies on the ad stored by a successful load and does nothing while
 * it is null.
 */
package org.nordaren.easyads.gm.custom.ks

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.GMInterstitialAd
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnInterstitialLoader
import org.nordaren.easyads.utils.ThreadUtils

class KsInterstitialLoader: BaseAdnInterstitialLoader() {

    /**
     * Set only in onInterstitialAdLoad; bid reporting and showAd skip their SDK calls while it is
     * null.
     */
    private var interstitialAd: KsInterstitialAd? = null

    /**
     * Returns the first configured ADN named "ks", or null when the provider, its data or its list
     * is missing.
     */
    override fun adn(): GroMoreADN? {
        return adProvider?.data?.media?.adns?.firstOrNull { it?.name == "ks" }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // A slot ID that does not parse as a Long fails the load with -2 before any request is
        // made.
        val codeId = try {
            config.adnNetworkSlotId.toLong()
        } catch (e: Exception) {
            logE("代码位ID错误")
            callSuperLoadFail(-2, "代码位ID错误")
            return
        }

        // 1 = portrait, 2 = landscape
        val orientation = if (gmInterstitialAd?.option?.isPortrait == false) {
            2
        } else {
            1
        }
        // Landscape is chosen only when isPortrait is explicitly false; a missing option falls
        // back to portrait.
        val scene = KsScene.Builder(codeId)
            .screenOrientation(orientation)
            .build()

        // If the load manager is null, no request is made and this method reports neither success
        // nor failure.
        KsAdSDK.getLoadManager()?.loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener{
            override fun onError(code: Int, msg: String?) {
                logE("onError，code = $code，msg = $msg")
                callSuperLoadFail(code, msg)
            }

            override fun onRequestResult(adNumber: Int) {
                logD("onRequestResult，求填充个数 = $adNumber")
            }

            override fun onInterstitialAdLoad(list: MutableList<KsInterstitialAd>?) {
                if (list.isNullOrEmpty()) {
                    logE("没有广告数据")
                    callSuperLoadFail(-2, "没有广告数据")
                    return
                }

                // Only the first ad is kept even when the SDK returns several.
                val ad = list[0]
                interstitialAd = ad
                logD("onInterstitialAdLoad，ecpm = ${ad.ecpm}")
                var ecpm = ad.ecpm.toDouble()
                // Negative eCPM values are clamped, so an ecpm of -1 is reported as 0.0.
                ecpm = if (ecpm < 0) 0.0 else ecpm

                if (isClientBidding) {
                    callSuperLoadSuccess(ecpm)
                } else {
                    callSuperLoadSuccess()
                }
                // The interaction listener is attached only after success has been reported to the
                // base class.
                ad.setAdInteractionListener(AdInteractionListener(this@KsInterstitialLoader))
            }
        })
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // A loader whose load failed still reports a loss, using reason 2.
        if (loadFailed) {
            // 通知竞价失败
            receiveBidResult(false, winner.price, 2, null)
        }
    }

    override fun receiveBidResult(
        isWin: Boolean,
        winnerPrice: Double,
        lossReason: Int,
        extension: Map<String, Any?>?
    ) {
        // This guard makes every later call a no-op, so the SDK hears at most one bid result.
        if (biddingResultNotified) return
        biddingResultNotified = true

        ThreadUtils.runOnBackground {
            val reason = when (lossReason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($lossReason)"
            }

            val start = System.currentTimeMillis()
            val timeout = 30000L
            // Polls the base class's winner every 100 ms for up to 30 seconds and gives up
            // silently if it never appears.
            while (System.currentTimeMillis() - start < timeout && winner == null) {
                Thread.sleep(100)
            }
            if (winner == null) return@runOnBackground

            if (isWin) {
                logD("竞价获胜，价格 = $winnerPrice")

                // Entries are sorted by price from high to low, so the first entry with a
                // different code ID is the highest other bidder. Its price becomes the second
                // price passed to setBidEcpm, or 0 if there is none.
                val sortMap = biddingAdnMap!!.entries.toMutableList().apply {
                    // With bids of 5.0 for this loader and 3.0 and 4.0 for others, the entry found
                    // below is 4.0, so setBidEcpm receives 5 and 4.
                    if (this.size > 1) {
                        sortByDescending { it.value }
                    }
                }

                // highest-priced bidder other than this loader
                val loser = sortMap.find { it.key.codeId != codeId }
                interstitialAd?.setBidEcpm((winnerPrice).toLong(), loser?.value?.toLong() ?: 0L)
            }else {
                logD("竞价失败，获胜者 = $winner，失败原因 = $reason")

                // The winner's price is truncated to an Int, and its adnName is mapped to a fixed
                // label, with unlisted names becoming "other".
                val ksLossReason = AdExposureFailedReason().apply {
                    winEcpm = (winner!!.price).toInt()
                    val mediaName = when(winner!!.adnName){
                        "gdt" -> "guangdiantong"
                        "baidu" -> "baidu"
                        "pangle" -> "chuanshanjia"
                        else -> "other"
                    }
                    adnName = mediaName
                    adnType = 2
                }
                // Loss reason 1 becomes 2, reason 2 becomes 3, and any other value becomes 0.
                val ksLoseReason = when (lossReason) {
                    1 -> 2
                    2 -> 3
                    else -> 0
                }
                interstitialAd?.reportAdExposureFailed(ksLoseReason, ksLossReason)
            }
        }
    }

    override fun showAd(activity: Activity?) {
        ThreadUtils.runOnMain {
            // Sound stays enabled unless the option sets it to false, and the ad is shown on the
            // main thread.
            val config = KsVideoPlayConfig.Builder()
                .showLandscape(gmInterstitialAd?.option?.isPortrait == false)
                .videoSoundEnable(gmInterstitialAd?.option?.isSoundEnabled != false)
                .build()
            interstitialAd?.showInterstitialAd(activity, config)
        }
    }
}
