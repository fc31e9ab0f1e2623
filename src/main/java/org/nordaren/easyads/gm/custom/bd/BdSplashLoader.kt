/*
 * Adapts the Baidu splash SDK to the mediation framework's custom splash loader. load builds
 * request parameters, creates the SplashAd and forwards its listener events to the base class's
 * success, failure, click, show, skip and dismiss callbacks. When client bidding is on, the ecpm
 * level becomes the reported price. showAd, isReadyCondition and onDestroy act on the same
 * splashAd field. After bidding, receiveBidResult reports the win or loss back to Baidu on a
 * worker thread, at most once per loader, using the winner and bid map that onBiddingResult
 * supplies.
 */
package org.nordaren.easyads.gm.custom.bd

import android.view.ViewGroup
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnSplashLoader
import org.nordaren.easyads.utils.ThreadUtils

class BdSplashLoader : BaseAdnSplashLoader() {

    private var splashAd: SplashAd? = null

    /**
     * Returns the first configured network entry named "baidu", or null when the provider, data,
     * media or a matching entry is absent.
     */
    override fun adn(): GroMoreADN? {
        return adProvider?.adsData()?.media?.adns()?.firstOrNull {
            it.name == "baidu"
        }
    }

    /**
     * The readiness check runs on the thread pool and waits at most 500 ms. A timeout or any
     * exception from the future counts as not ready instead of being thrown.
     */
    override fun isReadyCondition(): MediationConstant.AdIsReadyStatus {
        val future = ThreadUtils.runOnThreadPool {
            if (splashAd?.isReady == true) {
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

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        val splashAdListener = object : SplashInteractionListener {
            override fun onAdClick() {
                logD("onAdClick")
                callSplashAdClicked()
            }

            override fun onAdDismissed() {
                logD("onAdDismissed")
                callSplashAdDismiss()
            }

            override fun onADLoaded() {
                // splashAd is assigned in load before load() is called on it, so the field is set
                // by the time this callback arrives.
                val ecpm = splashAd!!.ecpmLevel
                logD("onADLoaded，codeId = ${config.adnNetworkSlotId}，ecpm = $ecpm")
                cancelTimeoutRunnable()
                if (isClientBidding) {
                    // A non-numeric ecpm or a negative value becomes 0.0. For example, "-5" is
                    // clamped to 0.0 and "abc" leaves the initial 0.0.
                    var price = 0.0
                    try {
                        price = ecpm.toDouble()
                        if (price < 0) {
                            price = 0.0
                        }
                    } catch (_: Throwable) {
                    }
                    callSuperLoadSuccess(price)
                } else {
                    callSuperLoadSuccess()
                }
            }

            override fun onAdCacheFailed() {
                logE("onAdCacheFailed")
            }

            override fun onAdCacheSuccess() {
                logD("onAdCacheSuccess")
            }

            override fun onAdExposed() {
                logD("onAdExposed")
            }

            override fun onAdFailed(errMsg: String) {
                logE("onAdFailed：$errMsg")
                cancelTimeoutRunnable()
                // Every SDK failure is reported with the fixed code 9999 and the SDK's message.
                callSuperLoadFail(9999, errMsg)
            }

            override fun onAdPresent() {
                logD("onAdPresent")
                callSplashAdShow()
            }

            override fun onAdSkip() {
                logD("onAdSkip")
                callSplashAdSkip()
            }

            override fun onLpClosed() {
                logD("onLpClosed")
            }
        }

        val builder = RequestParameters.Builder()
        // Extras are passed as strings, so the request timeout "4200" is given in milliseconds as
        // text.
        builder.addExtra("timeout", "4200")
        builder.addExtra("use_dialog_frame", "true")
        builder.setWidth(adSlot.imgAcceptedWidth)
        // Height is set only when the inherited height is positive; otherwise the request carries
        // the width alone.
        if (height > 0) builder.setHeight(height)

        // The timeout starts before the ad is created, so both onADLoaded and onAdFailed find it
        // running when they cancel it.
        startTimeoutRunnable()
        splashAd = SplashAd(context, config.adnNetworkSlotId, builder.build(), splashAdListener)
        splashAd!!.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The SDK object is destroyed through ThreadUtils.execute, after the base class has done
        // its own cleanup.
        ThreadUtils.execute {
            splashAd?.destroy()
        }
    }

    override fun showAd(container: ViewGroup?) {
        // Views are cleared on the UI thread so the container holds only the splash. A null
        // container shows nothing.
        ThreadUtils.runOnUiThread {
            if (container != null) {
                container.removeAllViews()
                splashAd?.show(container)
            }
        }
    }

    /**
     * 接收竞胜结果
     * @param isWin 是否胜利
     * @param price 价格
     * @param failCode 失败code(1=价格较低，2=广告返回超时，其他值=其他)
     * @param extras 备用字段
     */
    override fun receiveBidResult(
        isWin: Boolean,
        price: Double,
        failCode: Int,
        extras: Map<String, Any?>?
    ) {
        // This flag makes reporting one-shot. A later call, for example from onBiddingResult after
        // a load failure, returns without sending feedback again.
        if (biddingResultNotified) return
        biddingResultNotified = true
        ThreadUtils.execute {
            // failReason is used only in the loss log; Baidu receives the separate reason code
            // chosen below.
            val failReason = when (failCode) {
                1 -> "价格较低(1)"
                2 -> "广告返回超时(2)"
                else -> "其他($failCode)"
            }

            val map = LinkedHashMap<String, Any>()
            val startTime = System.currentTimeMillis()
            // 最多等待30秒，直到竞价获胜者确定
            while (System.currentTimeMillis() - startTime < 30 * 1000) {
                if (winner != null) break
                Thread.sleep(100)
            }
            // The body runs at most once because of the break at its end. If no winner appeared
            // within the 30-second wait, nothing is reported.
            while (winner != null) {
                // These fields are sent on both paths: the constants ad_t and bid_t, and ad_time
                // as Unix seconds.
                map["ad_t"] = 4
                map["ad_time"] = System.currentTimeMillis() / 1000
                map["bid_t"] = 3
                if (isWin) {
                    logD("竞价获胜，价格 = $price")
                    // Sorted descending by bid price, so the first entry that is not this loader
                    // and has an adn is the highest other bidder, and that price is what gets
                    // reported as the second price.
                    val list = ArrayList(biddingAdnMap!!.entries)
                    if (list.size > 1) {
                        list.sortByDescending { it.value }
                    }
                    //按价格从高到低，取第一个不是自身且有adn的竞价方，上报其价格
                    val next = list.firstOrNull {
                        it.key.codeId != codeId && it.key.adn() != null
                    }
                    // When no other bidder with an adn exists, for example when this loader bid
                    // alone, no success feedback is sent.
                    if (next != null) {
                        map["ecpm"] = next.value.toInt()
                        val adn = next.key.adn()!!
                        map["adn"] = getAdnCode(adn.name)
                        //反馈竞胜成功
                        splashAd?.biddingSuccess(map) { result, message, _ ->
                            logD("反馈竞价成功回调，result = $result，message = $message")
                        }
                    }
                } else {
                    logD("竞价失败，获胜者 = $winner，失败原因 = $failReason")
                    // failCode 1 maps to "203", 2 maps to "100", and any other value maps to
                    // "900".
                    val reason = when (failCode) {
                        1 -> "203"
                        2 -> "100"
                        else -> "900"
                    }
                    // The winner's price is truncated to Int, so 123.9 becomes 123. Its adn name
                    // goes through getAdnCode.
                    map["ecpm"] = winner!!.price().toInt()
                    map["adn"] = getAdnCode(winner!!.adnName())
                    map["reason"] = reason
                    map["is_s"] = 1
                    map["is_c"] =
                        if (Random(10).nextInt() % 3 == 0) 1 else 0
                    splashAd?.biddingFail(map) { result, message, _ ->
                        logD("反馈竞价失败回调，result = $result，message = $message")
                    }
                }
                break
            }
        }
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        // The base class handles the result first. If this loader's load failed, the loss is
        // reported with failCode 2, which maps to reason "100".
        super.onBiddingResult(winner, adnMap)
        if (loadFailed) {
            receiveBidResult(false, winner.price(), 2, null)
        }
    }

    /**
     * Maps a network name to the numeric adn code used in bid feedback: gdt gives 2, pangle 1, ks
     * 3, and any other name 10.
     */
    private fun getAdnCode(adnName: String): Int {
        return when (adnName) {
            "gdt" -> {
                2
            }

            "pangle" -> {
                1
            }

            "ks" -> {
                3
            }

            else -> {
                10
            }
        }
    }
}
