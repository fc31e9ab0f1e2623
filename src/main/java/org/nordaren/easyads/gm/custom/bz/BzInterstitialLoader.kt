/*
 * Loads and shows a beizi interstitial ad for GroMore custom mediation. load checks for an
 * Activity context, then on the UI thread builds the SDK ad, stores it and requests it. The
 * listener turns SDK events into load, show, click and close reports. showAd and onDestroy act on
 * the stored ad and do nothing if none is held.
 */
package org.nordaren.easyads.gm.custom.bz

import android.app.Activity

import com.beizi.fusion.InterstitialAd
import com.beizi.fusion.InterstitialAdListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.custom.BaseAdnInterstitialLoader
import org.nordaren.easyads.utils.ThreadUtils

class BzInterstitialLoader : BaseAdnInterstitialLoader() {

    /**
     * Set before loadAd is called, so onAdLoaded can read its ecpm; cleared in onDestroy.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        // Rejects a non-Activity context up front and reports failure without contacting the SDK.
        if (context !is Activity) {
            logE("context is not Activity")
            callSuperLoadFail(111, "context is not Activity")
            return
        }
        ThreadUtils.runOnUiThread {
            InterstitialAd(
                context,
                config.adnNetworkSlotId,
                object : InterstitialAdListener {
                    override fun onAdFailed(errCode: Int) {
                        // Uses the same code-to-message table as the feed loader, with a default
                        // message for unknown codes.
                        val errMsg = when (errCode) {
                            3 -> "广告未填充"
                            10100 -> "未发现此广告位"
                            10110 -> "广告类型不匹配"
                            10120 -> "广告请求时间过短"
                            10150 -> "没有广告位信息"
                            9999 -> "广告请求超时"
                            10000 -> "广告未初始化或初始化失败"
                            10001 -> "配置文件错误"
                            else -> "加载失败"
                        }
                        logE("onAdFailed，code = $errCode，msg = $errMsg")
                        callLoadFail(errCode, errMsg)
                    }

                    override fun onAdLoaded() {
                        logE("onAdLoaded，ecpm = ${interstitialAd?.ecpm}")
                        // Under client bidding the ecpm is passed as the price. A negative value
                        // or a failed read leaves it at 0.0, so an ecpm of -5 becomes 0.0.
                        if (isClientBidding) {
                            var ecpm = 0.0
                            try {
                                val price = interstitialAd!!.ecpm.toDouble()
                                if (price >= 0) {
                                    ecpm = price
                                }
                            } catch (_: Throwable) {
                            }
                            callSuperLoadSuccess(ecpm)
                        } else {
                            // Without client bidding, success is reported with no price.
                            callSuperLoadSuccess()
                        }
                    }

                    override fun onAdShown() {
                        logE("onAdShown")
                        callInterstitialShow()
                    }

                    override fun onAdClick() {
                        logE("onAdClicked")
                        callInterstitialAdClick()
                    }

                    override fun onAdClosed() {
                        logE("onAdClosed")
                        callInterstitialClosed()
                    }
                },
                5000,
                0,
            ).also {
                interstitialAd = it
            }.apply {
                setAdVersion(1)
                loadAd()
            }
        }
    }

    override fun showAd(activity: Activity) {
        // Runs on the UI thread, and if no ad object is held the call does nothing.
        ThreadUtils.runOnUiThread {
            interstitialAd?.showAd(activity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }

    /**
     * Picks the configured entry named beizi, or null when the lookup chain breaks or nothing
     * matches.
     */
    override fun adn(): GroMoreADN? {
        return getAdProvider()?.getEasyAdsData()?.media?.getAdnList()?.find {
            it.name == "beizi"
        }
    }

}
