/*
 * Loads and shows a Beizi splash ad as a custom network inside a GroMore mediation slot. `load`
 * builds the `SplashAd` on the main thread and starts a timeout. The ad's listener cancels that
 * timeout and reports success, failure, show, click and close through the base-class callbacks.
 * `showAd` places the loaded ad into a container. `onBiddingResult` and `onDestroy` release the ad
 * when it loses a bid or is torn down.
 */
package org.nordaren.easyads.gm.custom.bz

import android.app.Activity
import android.view.ViewGroup
import com.beizi.fusion.AdListener
import com.beizi.fusion.SplashAd
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnSplashLoader
import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils

class BzSplashLoader : BaseAdnSplashLoader() {
    private var splashAd: SplashAd? = null
    /**
     * Takes the first adn entry named "beizi"; yields null when the provider, its data or a
     * matching entry is absent.
     */
    override fun adn(): GroMoreADN? = adProvider?.data?.media?.adns?.firstOrNull {
        it.name == "beizi"
    }

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // The ad is built from `context!!`, so a non-Activity context fails with code 1002 and
        // returns before any ad object exists.
        if (context !is Activity) {
            callSuperLoadFail(
                1002,
                "context not activity"
            )
            return
        }
        ThreadUtils.runOnMainThread {
            splashAd = SplashAd(
                context!!,
                null,
                config.adnNetworkSlotId,
                object : AdListener {
                    override fun onAdLoaded() {
                        logD("onAdLoaded，ecpm = ${splashAd?.eCPM}")
                        cancelTimeoutRunnable()
                        if (isClientBidding) {
                            val ecpm = try {
                                // A negative or unreadable eCPM becomes 0.0 (e.g. -1 gives 0.0,
                                // 150 gives 150.0), so bidding never gets a negative price.
                                splashAd!!.eCPM.toDouble().takeIf { it >= 0 } ?: 0.0
                            } catch (e: Throwable) {
                                0.0
                            }
                            callSuperLoadSuccess(ecpm)
                        } else {
                            callSuperLoadSuccess()
                        }
                    }

                    override fun onAdFailedToLoad(code: Int) {
                        // Unlisted codes fall through to a generic message; the original code is
                        // always passed on unchanged.
                        val msg = when (code) {
                            10100 -> "未发现此广告位"
                            10110 -> "广告类型不匹配"
                            10120 -> "广告请求时间过短"
                            10150 -> "没有广告位信息"
                            9999 -> "广告请求超时"
                            10000 -> "广告未初始化或初始化失败"
                            10001 -> "配置文件错误"
                            3 -> "广告未填充"
                            else -> "加载失败"
                        }
                        logE("onAdFailedToLoad，code = $code，msg = $msg")
                        cancelTimeoutRunnable()
                        callSuperLoadFail(code, msg)
                    }

                    override fun onAdShown() {
                        logD("onAdShown")
                        callSplashAdShow()
                    }

                    override fun onAdClicked() {
                        logD("onAdClicked")
                        callSplashAdClicked()
                    }

                    override fun onAdTick(p0: Long) {
                    }

                    override fun onAdClosed() {
                        logD("onAdClosed")
                        callSplashAdDismiss()
                    }
                },
                4000
            )
            // The timeout starts just before `loadAd`, and each load callback cancels it, so it
            // runs out only if neither arrives.
            startTimeoutRunnable()
            // The slot's accepted size arrives in pixels and is converted to dp before the
            // request.
            splashAd!!.loadAd(
                ViewUtils.pxToDp(context!!, adSlot.imgAcceptedWidth),
                ViewUtils.pxToDp(context!!, adSlot.imgAcceptedHeight)
            )
        }
    }

    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        super.onBiddingResult(winner, adnMap)
        // Any winner whose name is not "beizi", the same name `adn` matches, triggers
        // `reportNotShow`.
        if (winner.adnName != "beizi") {
            splashAd?.reportNotShow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        splashAd?.cancel(null)
        // After clearing, a later `showAd` finds no ad and adds nothing.
        splashAd = null
    }

    override fun showAd(group: ViewGroup?) {
        ThreadUtils.runOnMainThread {
            group?.let {
                // Old children are removed first; a null group skips everything.
                it.removeAllViews()
                val ad = splashAd
                if (ad != null) {
                    ad.show(group)
                }
            }
        }
    }
}
