/*
 * Wraps the KsAdSDK full-screen video ad as a GroMore custom full-video loader. load requests one
 * ad and keeps the first one returned in fullScreenVideoAd. It reports success, with the ad's ecpm
 * when client bidding is on, and then relays playback events to the callFullVideo* methods.
 * isReadyCondition and showAd both work on that stored ad, so they only do anything after a
 * successful load. Bidding outcomes pass once through receiveBidResult, which waits in the
 * background for a winner before reporting a win price or a loss to the ad.
 */
package org.nordaren.easyads.gm.custom.ks

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason
import java.util.concurrent.TimeUnit
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnFullVideoLoader
import org.nordaren.easyads.utils.ThreadUtils

/**
 * 快手全屏视频广告加载器
 *
 * GroMore 自定义全屏视频广告加载器，封装快手SDK的全屏视频广告加载、展示及竞价逻辑
 */
class KsFullVideoLoader : BaseAdnFullVideoLoader() {

    private var fullScreenVideoAd: KsFullScreenVideoAd? = null    // 快手全屏视频广告对象

    override fun adn(): GroMoreADN? {
        // Picks the first ADN entry named "ks"; a missing provider, data, media or match yields
        // null.
        return adProvider?.easyAdsData()?.media?.adnList()?.firstOrNull { it.name == "ks" }
    }

    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The isAdEnable check runs on a pool thread and the caller waits at most 500 ms; a null
        // ad compares unequal to true and counts as not ready.
        val future = ThreadUtils.runOnThreadPool {
            if (fullScreenVideoAd?.isAdEnable == true)
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            else
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
        return try {
            // A timeout, interruption or task exception all fall to the catch and report not
            // ready.
            future.get(500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // The slot id must parse as a Long; a null id or one like "abc" fails the load with -2 and
        // returns before any request.
        val adId = config.adnNetworkSlotId?.toLongOrNull() ?: run {
            logE("代码位ID错误")
            callSuperLoadFail(
                -2,
                "代码位ID错误"
            )
            return
        }
        // 非竖屏时按横屏(2)加载，否则按竖屏(1)加载
        val orientation = if (gmFullVideoAd?.option?.isPortrait() == false) {
            2
        } else {
            // A missing gmFullVideoAd or option yields null, which is not false, so it loads in
            // portrait.
            1
        }
        KsAdSDK.getLoadManager()?.loadFullScreenVideoAd(
            KsScene.Builder(adId).screenOrientation(orientation).build(),
            object : KsLoadManager.FullScreenVideoAdListener{
                override fun onError(code: Int, msg: String?) {
                    logE("onError，code = $code，msg = $msg")
                    callSuperLoadFail(code, msg)
                }

                override fun onFullScreenVideoAdLoad(list: MutableList<KsFullScreenVideoAd>?) {
                    // A null or empty list is treated as no fill and fails the load with -2.
                    if (list.isNullOrEmpty()) {
                        logE("没有广告数据")
                        callSuperLoadFail(
                            -2,
                            "没有广告数据"
                        )
                        return
                    }
                    // Only the first ad is used, and it is stored before success is reported, so
                    // isReadyCondition and showAd can see it.
                    val ad = list[0]
                    fullScreenVideoAd = ad
                    logD("onFullScreenVideoAdLoad，ecpm = ${ad.ecpm}")
                    if (isClientBidding()) {
                        // A negative ecpm is clamped, so -1 reports 0.0 and 350 reports 350.0.
                        callSuperLoadSuccess(if (ad.ecpm < 0) 0.0 else ad.ecpm.toDouble())
                    } else {
                        callSuperLoadSuccess()
                    }
                    // The listener is attached after success is reported; each SDK playback event
                    // maps to one GroMore callback.
                    ad.setFullScreenVideoAdInteractionListener(object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener{
                        override fun onAdClicked() {
                            logD("onAdClicked")
                            callFullVideoAdClick()
                        }

                        override fun onPageDismiss() {
                            logD("onPageDismiss")
                            callFullVideoAdClosed()
                        }

                        // The SDK passes msg as an Int here; it is only logged, and the error
                        // callback gets no details.
                        override fun onVideoPlayError(code: Int, msg: Int) {
                            logE("onVideoPlayError，code = $code，msg = $msg")
                            callFullVideoError()
                        }

                        override fun onVideoPlayEnd() {
                            logD("onVideoPlayEnd")
                            callFullVideoComplete()
                        }

                        override fun onVideoPlayStart() {
                            logD("onVideoPlayStart")
                            callFullVideoAdShow()
                        }

                        override fun onSkippedVideo() {
                            logD("onSkippedVideo")
                            callFullVideoSkippedVideo()
                        }
                    })
                }

                override fun onFullScreenVideoResult(list: MutableList<KsFullScreenVideoAd>?) {
                    // Only logs the filled count; the ad itself is handled in
                    // onFullScreenVideoAdLoad.
                    logD("onFullScreenVideoResult，求填充个数 = ${list?.size}")
                }
            }
        )
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // After the base handling, a failed load is reported as a loss with reason 2 (timeout),
        // using the winner's ecpm.
        if (loadFailed) {
            receiveBidResult(false, winner.ecpm(), 2, null)
        }
    }

    override fun receiveBidResult(
        isWin: Boolean,
        winECPM: Double,
        loseReason: Int,
        adnMap: Map<String, Any>?
    ) {
        // The one-shot guard is set before the background work starts, so any later call returns
        // at once.
        if (biddingResultNotified) {
            return
        }
        biddingResultNotified = true
        ThreadUtils.runInBackground {
            // lr only feeds the loss log message.
            var lr = when(loseReason) {
                1 -> "价格较低($loseReason)"
                2 -> "广告返回超时($loseReason)"
                else -> "其他($loseReason)"
            }
            // Polls every 100 ms for up to 30 s until winner is set; if it is still null then,
            // nothing is reported to the SDK.
            val targetTime = System.currentTimeMillis() + 30000
            while (System.currentTimeMillis() < targetTime && winner == null) {
                Thread.sleep(100)
            }
            if (winner != null) {
                if (isWin) {
                    logD("竞价获胜，价格 = $winECPM")
                    // biddingAdnMap is asserted non-null; a null throws on the background thread.
                    val m = biddingAdnMap!!
                    val list = ArrayList(m.entries)
                    if (list.size > 1) {
                        // 升序排序
                        list.sortBy { it.value }
                    }
                    // After the ascending sort, this takes the highest-priced entry whose codeId
                    // differs from this loader's, and reports it as the second price; with no such
                    // entry, 0 is sent.
                    val old = list.lastOrNull { it.key.codeId != codeId }
                    // For example, with winECPM 1234.9 and other entries priced 800 and 500, it
                    // sends 1234 (toLong truncates) and a second price of 800.
                    fullScreenVideoAd?.setBidEcpm(winECPM.toLong(), old?.value?.toLong() ?: 0)
                } else {
                    logD("竞价失败，获胜者 = $winner，失败原因 = $lr")
                    val exposureFailedReason = AdExposureFailedReason().apply {
                        // winner is read again here rather than taken from the earlier null check.
                        winner!!.let {
                            winEcpm = it.ecpm().toInt()
                            adnType = 2
                            // Only gdt, baidu and pangle have their own names; any other platform
                            // is sent as "other".
                            adnName = when (it.platform()) {
                                "gdt" -> "guangdiantong"
                                "baidu" -> "baidu"
                                "pangle" -> "chuanshanjia"
                                else -> "other"
                            }
                        }
                    }
                    // Lose reasons map 1→2 and 2→3, and anything else becomes 0, so the timeout
                    // loss from onBiddingResult is sent as 3.
                    val lrInt = when(loseReason) {
                        1 -> 2
                        2 -> 3
                        else -> 0
                    }
                    fullScreenVideoAd?.reportAdExposureFailed(lrInt, exposureFailedReason)
                }
            }
        }
    }

    override fun showAd(activity: Activity) {
        // Showing is posted to the UI thread and does nothing if no ad was loaded.
        ThreadUtils.runOnUiThread {
            fullScreenVideoAd?.showFullScreenVideoAd(
                activity, KsVideoPlayConfig.Builder()
                    .showLandscape(gmFullVideoAd?.option?.isPortrait() == false)
                    .videoSoundEnable(gmFullVideoAd?.option?.isSoundEnabled() != false)
                    .build()
            )
        }
    }

}
