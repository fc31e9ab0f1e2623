/*
 * Adapts a Kuaishou reward-video ad to the GroMore custom loader base class. load parses the slot
 * ID and requests an ad. On success it keeps the first ad, reports its price or plain success to
 * the base class, and forwards the SDK's playback events to the base reward callbacks. showAd
 * later plays that stored ad on the main thread, and isReadyCondition checks it. Bidding outcomes
 * go from onBiddingResult into receiveBidResult, which waits for a winner and then sends the SDK
 * either the winning and runner-up prices or a loss reason; all of these paths act on the rewardAd
 * field set by a successful load.
 */
package org.nordaren.easyads.gm.custom.ks

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnRewardLoader
import org.nordaren.easyads.utils.ThreadUtils
import java.util.concurrent.TimeUnit

class KsRewardLoader: BaseAdnRewardLoader(){

    /**
     * Set only in onRewardVideoAdLoad; it stays null until an ad has loaded and is read by the
     * ready check, showAd and bid reporting.
     */
    private var rewardAd: KsRewardVideoAd? = null

    override fun adn(): GroMoreADN? {
        // Picks the first configured network entry named ks, or null when the provider, its data
        // or such an entry is absent.
        return getAdProvider()?.data?.media?.adns?.firstOrNull {
                it.name == "ks"
            }
    }

    override fun isReadyCondition(): AdIsReadyStatus {
        return try {
            // The ad's enable state is read on a pool thread and awaited for at most 500 ms; a
            // timeout or any exception lands in the catch and reports not ready.
            ThreadUtils.submitToThreadPool {
                if (rewardAd != null && rewardAd!!.isAdEnable) {
                    AdIsReadyStatus.AD_IS_READY
                } else {
                    AdIsReadyStatus.AD_IS_NOT_READY
                }
            }.get(500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // The slot ID must parse as a Long, so "12345" becomes 12345; text such as "abc" throws,
        // reports failure code 9999 and ends the load.
        val codeId = try {
            config.adnNetworkSlotId.toLong()
        } catch (e: Exception) {
            logE("代码位ID错误")
            callSuperLoadFail(9999, "代码位ID错误")
            return
        }
        // Horizontal only when isVertical is explicitly false; a missing option or null value
        // counts as vertical, giving screen orientation 1.
        val horizontal = getGmRewardAd()?.option?.isVertical == false
        // If the SDK returns no load manager, the block is skipped and neither success nor failure
        // reaches the base class.
        KsAdSDK.getLoadManager()?.apply {
            loadRewardVideoAd(
                KsScene.Builder(codeId)
                    .screenOrientation(if (horizontal) 2 else 1)
                    .build(),
                object: KsLoadManager.RewardVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        logE("onError，code = $code，msg = $msg")
                        callSuperLoadFail(code, msg)
                    }

                    override fun onRewardVideoAdLoad(adList: MutableList<KsRewardVideoAd>?) {
                        // A null or empty list is reported as a load failure with code -2 instead
                        // of success.
                        if (adList.isNullOrEmpty()) {
                            logE("onRewardVideoAdLoad，没有广告数据")
                            callSuperLoadFail(-2, "没有广告数据")
                        } else {
                            rewardAd = adList[0]
                            logD("onRewardVideoAdLoad，ecpm = ${rewardAd!!.ecpm}")
                            // 如果是客户端竞价
                            @Suppress("LocalVariableName")
                            if (isClientBidding()) {
                                // Negative prices are clamped, so an ecpm of -1 becomes 0.0 while
                                // 350 stays 350.0; the same value is registered with the bidding
                                // owner and passed to the success callback.
                                val _ecpm = if (rewardAd!!.ecpm.toDouble() < 0) 0.0 else rewardAd!!.ecpm.toDouble()
                                getGmRewardAd()?.addBiddingPrice(this@KsRewardLoader, _ecpm)
                                callSuperLoadSuccess(_ecpm)
                            } else {
                                callSuperLoadSuccess()
                            }
                            rewardAd?.setRewardAdInteractionListener(object: KsRewardVideoAd.RewardAdInteractionListener {
                                override fun onPageDismiss() {
                                    logD("onPageDismiss")
                                    callRewardVideoAdClosed()
                                }

                                override fun onVideoPlayError(what: Int, extra: Int) {
                                    logE("onVideoPlayError，code = $what，msg = $extra")
                                    callRewardVideoError()
                                }

                                override fun onVideoPlayStart() {
                                    logD("onVideoPlayStart")
                                    callRewardVideoAdShow()
                                }

                                override fun onVideoPlayEnd() {
                                    logD("onVideoPlayEnd")
                                    callRewardVideoComplete()
                                }

                                override fun onVideoSkipToEnd(playDuration: Long) {
                                    logD("onVideoSkipToEnd")
                                    callRewardVideoSkippedVideo()
                                }

                                override fun onRewardVerify(rewardVerify: MutableMap<String, Any>?) {
                                    logD("onRewardVerify(MutableMap<String, Any>)")
                                    // Both onRewardVerify overloads share rewardVerified, so
                                    // whichever fires first delivers the reward and the other
                                    // returns early; this form passes the SDK's map as custom
                                    // data, the no-argument form passes null.
                                    if (rewardVerified) {
                                        return
                                    }
                                    rewardVerified = true
                                    callRewardVideoRewardVerify(object: MediationRewardItem {
                                        override fun rewardVerify() = true
                                        override fun getAmount() =  adSlot.rewardAmount.toFloat()
                                        override fun getRewardName() = adSlot.rewardName ?: ""
                                        override fun getCustomData() = rewardVerify

                                    })
                                }

                                override fun onRewardVerify() {
                                    logD("onRewardVerify")
                                    if (rewardVerified) {
                                        return
                                    }
                                    rewardVerified = true
                                    callRewardVideoRewardVerify(object: MediationRewardItem {
                                        override fun rewardVerify() = true
                                        override fun getAmount() =  adSlot.rewardAmount.toFloat()
                                        override fun getRewardName() = adSlot.rewardName ?: ""
                                        override fun getCustomData(): MutableMap<String, Any>? = null

                                    })
                                }

                                override fun onExtraRewardVerify(extraRewardType: Int) {
                                    logD("onExtraRewardVerify，extraRewardType = $extraRewardType")
                                }

                                override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {
                                    logD("onRewardStepVerify，taskType = $taskType，currentTaskStatus = $currentTaskStatus")

                                }

                                override fun onAdClicked() {
                                    logD("onAdClicked")
                                    callRewardVideoAdClick()
                                }
                            })
                        }
                    }

                    override fun onRewardVideoResult(adList: MutableList<KsRewardVideoAd>?) {
                        logD("onRewardVideoResult")
                    }

                })
        }
    }

    /**
     * Guards reward delivery; nothing here resets it, so at most one reward is forwarded for the
     * lifetime of this loader.
     */
    private var rewardVerified = false

    override fun showAd(activity: Activity) {
        // Landscape only when isVertical is explicitly false, and sound stays on unless
        // isSoundEnabled is explicitly false, so a null option plays portrait with sound.
        ThreadUtils.runOnMainThread {
            val playConfig = KsVideoPlayConfig.Builder()
                .showLandscape(getGmRewardAd()?.option?.isVertical == false)
                .videoSoundEnable(getGmRewardAd()?.option?.isSoundEnabled != false)
                .build()
            rewardAd?.showRewardVideoAd(activity, playConfig)
        }
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // A loader whose load failed still reports a loss, with reason 2, which receiveBidResult
        // logs as an ad-return timeout, using the winner's price.
        if (loadFailed) {
            // 向聚合上报竞价结果
            receiveBidResult(false, winner.ecpm, 2, null)
        }
    }

    override fun receiveBidResult(isWin: Boolean, winnerPrice: Double, reason: Int, biddingParamsMap: Map<String, Any?>?) {
        // Only the first call proceeds; whichever call arrives second returns at once because
        // biddingResultNotified is already set.
        if (biddingResultNotified) {
            return
        }
        biddingResultNotified = true
        ThreadUtils.runOnThreadPool {
            val m = when (reason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($reason)"
            }
            // The pool thread polls every 100 ms for up to 30 s until the base class has a winner;
            // if none arrives it returns without telling the SDK anything.
            val t = System.currentTimeMillis()

            // 检查竞价结果
            while (System.currentTimeMillis() - t < 30000 && winner == null) {
                // 等待竞价结果
                Thread.sleep(100)
            }
            if (winner == null) {
                return@runOnThreadPool
            }
            if (isWin) {
                logD("竞价获胜，价格 = $winnerPrice")
                // The runner-up price is the highest entry whose codeId differs from this
                // loader's. With this loader at 500, A at 420 and B at 300, the SDK gets 500 and
                // 420. With no other bidder, the second price is 0.
                val list = biddingAdnMap!!.entries.toMutableList()
                if (list.size > 1) {
                    list.sortByDescending { it.value }
                }
                // 按价格降序取第一个非自身的竞价方
                val secondEntry = list.find {
                    it.key.codeId != this.codeId
                }
                // Both prices are truncated by toLong, so 420.9 is sent as 420.
                rewardAd?.setBidEcpm(winnerPrice.toLong(), (secondEntry?.value ?: 0.0).toLong())
            } else {
                logD("竞价失败，获胜者 = $winner，失败原因 = $m")
                val loseReason = AdExposureFailedReason()
                // The loss report carries the winner's price truncated to Int and its network name
                // mapped to the labels below, with any unlisted name sent as other.
                loseReason.winEcpm = winner!!.ecpm.toInt()
                loseReason.adnName = when(winner!!.adnName) {
                    "pangle" -> "chuanshanjia"
                    "gdt" -> "guangdiantong"
                    "baidu" -> "baidu"
                    else -> "other"
                }
                loseReason.adnType = 2
                // Reason 1 is sent as 2, reason 2 as 3, and any other reason as 0.
                rewardAd?.reportAdExposureFailed(when(reason) {
                    1 -> 2
                    2 -> 3
                    else -> 0
                }, loseReason)
            }
        }
    }
}
