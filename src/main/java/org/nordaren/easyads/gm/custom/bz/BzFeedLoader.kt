/*
 * Loads one native feed ad from the beizi SDK for GroMore custom mediation and hands it back as a
 * single express ad. load first checks for an Activity context. On the UI thread it then starts a
 * load timeout, builds the SDK ad and requests it. The SDK callbacks cancel the timeout and report
 * either success with a price or failure. The loaded ad and its view stay in fields so onResume
 * and onDestroy can reach them.
 */
package org.nordaren.easyads.gm.custom.bz

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.beizi.fusion.NativeAd
import com.beizi.fusion.NativeAdListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.custom.BaseAdnFeedLoader
import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils

class BzFeedLoader : BaseAdnFeedLoader() {

    /**
     * Assigned in the constructor's also block before loadAd, so onAdLoaded can read its ecpm;
     * cleared in onDestroy.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Kept only so onDestroy can detach the rendered view from whatever parent it was added to.
     */
    private var adView: View? = null

    override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
        if (context !is Activity) {
            logE("context is not Activity")
            callSuperLoadFail(111, "context is not Activity")
            return
        }
        ThreadUtils.runOnUiThread {
            startLoadTimeoutRunnable()
            // Null until onAdLoaded runs, so shown, click and close callbacks that arrive earlier
            // do nothing.
            var expressAd: BzFeedExpressAd? = null
            val finalNativeAd = NativeAd(
                context,
                config.adnNetworkSlotId,
                object : NativeAdListener {

                    override fun onAdLoaded(v: View?) {
                        logD("onAdLoaded，ecpm = ${nativeAd?.ecpm}")
                        cancelLoadTimeoutRunnable()
                        val ad = nativeAd

                        // A missing view and a missing ad object both count as a load failure.
                        if (v == null || ad == null) {
                            callSuperLoadFail(111, "view = null")
                            return
                        }
                        adView = v
                        val list = mutableListOf<MediationCustomNativeAd>()
                        expressAd = BzFeedExpressAd(v)
                        list.add(expressAd!!)

                        // A negative ecpm is clamped to zero, so an ecpm of -1 is reported as
                        // price 0.0.
                        var price = ad.ecpm.toDouble()
                        if (price < 0.0) {
                            price = 0.0
                        }
                        // The bidding price is set on the ad only under client bidding, but the
                        // clamped price goes to the success call either way.
                        if (isClientBidding) {
                            expressAd!!.setBiddingPrice(price)
                        }
                        callSuperLoadSuccess(list, price)
                    }

                    override fun onAdFailed(errCode: Int) {
                        // Known codes map to fixed messages and any other code gets the default
                        // one; the raw code is still passed on.
                        val errMessage = when (errCode) {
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
                        logE("onAdFailed，code = $errCode，msg = $errMessage")
                        cancelLoadTimeoutRunnable()

                        callSuperLoadFail(errCode, errMessage)
                    }

                    override fun onAdShown() {
                        logD("onAdShown")
                        expressAd?.callAdShow()
                    }

                    // Only the close that carries a view is reported to mediation, as a dislike at
                    // index 0; the other overload just logs.
                    override fun onAdClosed(v: View?) {
                        logD("onAdClosed")
                        expressAd?.callDislikeSelected(0, "onAdClosed")
                    }

                    override fun onAdClosed() {
                        logD("onAdClosed")
                    }

                    override fun onAdClick() {
                        logD("onAdClick")
                        expressAd?.callAdClick()
                    }
                },
                5000,
                1,
            ).also { nativeAd = it }
            // The slot's accepted width is converted from pixels to dp before the request, and the
            // height argument is 0f.
            finalNativeAd.loadAd(ViewUtils.px2dp(context!!, adSlot.imgAcceptedWidth), 0f)
        }
    }

    /**
     * Returns the configured entry named beizi, or null if any step of the lookup chain is null or
     * no entry matches.
     */
    override fun adn(): GroMoreADN? {
        return getAdProvider()?.getEasyAdsData()?.media?.getAdnList()?.find {
            it.name == "beizi"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (adView?.parent as? ViewGroup)?.removeView(adView)
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onResume() {
        super.onResume()
        nativeAd?.resume()
    }
}
