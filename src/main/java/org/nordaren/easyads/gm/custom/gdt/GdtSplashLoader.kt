/*
 * Loads and shows a GDT splash ad as a custom network in GroMore mediation, forwarding SplashAD
 * listener events to the base splash loader. load starts a timeout, builds the SplashAD (with adm
 * under server bidding) and fetches without showing, choosing the full-screen fetch when the
 * requested height equals the screen height. onADLoaded cancels the timeout and rejects duplicate
 * or nearly expired ads before reporting success. showAd later renders the same ad into a
 * container on the UI thread with the matching full-screen or normal call. The splashAd field
 * links these steps, and bid outcomes are reported back only once.
 */
package org.nordaren.easyads.gm.custom.gdt

import android.os.SystemClock
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnSplashLoader
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils
import java.util.concurrent.TimeUnit

class GdtSplashLoader : BaseAdnSplashLoader() {

    private var splashAd: SplashAD? = null

    override fun adn(): GroMoreADN? {
        val adProvider = adProvider ?: return null
        val gmAdnConfig = adProvider.easyAdsData() ?: return null
        val media = gmAdnConfig.media ?: return null
        val adn = media.adnList()?.find { it.name == "gdt" } ?: return null
        return adn
    }

    /**
     * Full screen means the slot height exactly equals the screen height; with no context it
     * counts as not full screen.
     */
    private fun isFullScreen(): Boolean {
        val context = context ?: return false
        return height == ViewUtils.Metrics.screenHeight(context)
    }

    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        // The validity check runs on a pool thread and the caller waits at most 500 ms; a timeout
        // or any exception is treated as not ready.
        val checkTask = ThreadUtils.runOnThreadPool {
            if (splashAd == null || !splashAd!!.isValid) {
                MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
            } else {
                MediationConstant.AdIsReadyStatus.AD_IS_READY
            }
        }

        return try {
            checkTask.get(500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY
        }
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // 开屏广告监听
        val adListener = object : SplashADListener {
            override fun onADClicked() {
                logD("onADClicked")
                callSplashAdClicked()
            }

            override fun onADDismissed() {
                logD("onADDismissed")
                callSplashAdDismiss()
            }

            override fun onADLoaded(expireTimestamp: Long) {
                logD("onADLoaded，expireTimestamp = $expireTimestamp，ecpm = ${splashAd!!.eCPM}")
                // A response has arrived, so the timeout started in load is cancelled.
                cancelTimeoutRunnable()
                // The request id from extra info is checked against earlier splash loads, and a
                // repeat fails the load with -1.
                val requestId = splashAd!!.extraInfo?.get("request_id")?.toString() ?: ""
                if (AdCheckUtils.Checker.isDuplicate("splash", requestId)) {
                    callSuperLoadFail(-1,"广告重复加载")
                    return
                }
                // More than one second of life must remain: an expiry 800 ms after elapsedRealtime
                // fails with "ad has expired", while 5000 ms succeeds.
                if (expireTimestamp - SystemClock.elapsedRealtime() > 1000) {
                    if (isClientBidding) {
                        // A negative eCPM is clamped to 0.0 before being reported as the bid
                        // price.
                        val ecpm = if (splashAd!!.eCPM < 0) 0.0 else splashAd!!.eCPM.toDouble()
                        callSuperLoadSuccess(ecpm)
                    } else {
                        callSuperLoadSuccess()
                    }
                } else {
                    callSuperLoadFail(40000, "ad has expired")
                }
            }

            override fun onADExposure() {
                logD("onADExposure")
                callSplashAdShow()
            }

            override fun onADPresent() {
                logD("onADPresent")
            }

            override fun onADTick(millisUntilFinished: Long) {
                logD("onADTick，millisUntilFinished = $millisUntilFinished")
            }

            override fun onNoAD(error: AdError?) {
                logE("onNoAD，msg = ${error?.errorMsg}")
                // Cancels the timeout and falls back to code -1 and an empty message when the
                // error is null.
                cancelTimeoutRunnable()
                callSuperLoadFail(
                    error?.errorCode ?: -1,
                    error?.errorMsg ?: ""
                )
            }
        }
        // 加载广告
        startTimeoutRunnable()
        // Under server bidding 0 and the adm payload are passed as extra arguments; otherwise the
        // three-argument constructor is used.
        splashAd = if (isServerBidding) {
            SplashAD(
                context, config.adnNetworkSlotId, adListener,
                0, adm
            )
        } else {
            SplashAD(
                context, config.adnNetworkSlotId, adListener
            )
        }
        // These calls only fetch; showAd displays later and must pick the same full-screen branch
        // so the fetch and show calls match.
        if (isFullScreen()) {
            splashAd!!.fetchFullScreenAdOnly()
        } else {
            splashAd!!.fetchAdOnly()
        }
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
        ThreadUtils.runInBackground {
            var reasonText = when (reason) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($reason)"
            }

            if (isWin) {
                logD("竞价获胜，价格 = $price")
                splashAd?.sendWinNotification(mapOf("expectCostPrice" to price))
            } else {
                val waitStart = System.currentTimeMillis()
                // Polls every 100 ms for up to 30 seconds until winner is set; if it stays null,
                // the loss report omits winPrice.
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
                splashAd?.sendLossNotification(params)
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

    override fun showAd(viewContainer: ViewGroup?) {
        ThreadUtils.runOnUiThread {
            // Without a container nothing is shown; otherwise existing children are removed so the
            // splash is the only view.
            if (viewContainer == null) return@runOnUiThread
            viewContainer.removeAllViews()
            splashAd?.let { splashAd ->
                if (isServerBidding) {
                    // Under server bidding the ad's own eCPM is set as the bid price right before
                    // showing.
                    splashAd.setBidECPM(splashAd.eCPM)
                }
                if (isFullScreen()) {
                    splashAd.showFullScreenAd(viewContainer)
                } else {
                    splashAd.showAd(viewContainer)
                }
            }
        }
    }

}
