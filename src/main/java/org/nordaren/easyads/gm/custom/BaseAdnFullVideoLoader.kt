/*
 * Base class for custom full-screen video loaders run by the mediation SDK, following the same
 * load path as the feed loader but keyed on GMFullVideoAd. load checks the provider and the ADN
 * init state, then on ThreadUtils fetches the GMFullVideoAd from the slot extras, resets the
 * per-load state and hands off to the subclass's load(adSlot, config). The result methods forward
 * only the first outcome to the SDK. Unlike the feed loader, success comes in two forms, one with
 * a bid price and one without, and there is no load timeout.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context
import androidx.annotation.CallSuper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.google.gson.Gson
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.AdProvider
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.GMFullVideoAd
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ThreadUtils

/**
 * 自定义全屏视频广告器加载器
 */
abstract class BaseAdnFullVideoLoader : MediationCustomFullVideoLoader(), AdnAdLoader {

    /**
     * 广告上下文
     */
    protected var context: Context? = null

    /**
     * 自定义ADN配置信息
     */
    protected var config: MediationCustomServiceConfig? = null

    /**
     * SDK供应商实例
     */
    protected var adProvider: AdProvider? = null

    /**
     * 广告加载是否失败
     */
    protected var loadFailed: Boolean = false

    /**
     * 竞价结果通知状态
     */
    protected var biddingResultNotified: Boolean = false

    /**
     * 竞价胜出者
     */
    protected var winner: BiddingWinner? = null

    /**
     * 各广告商竞价价格
     */
    protected var biddingAdnMap: Map<AdnAdLoader, Double>? = null

    /**
     * 全屏视频广告实例
     */
    protected var gmFullVideoAd: GMFullVideoAd? = null

    /**
     * Routes to AdnAdLoader's default so that messages carry the class name and slot id.
     */
    override fun logD(msg: String) = super<AdnAdLoader>.logD(msg)
    override fun logE(msg: String) = super<AdnAdLoader>.logE(msg)

    /**
     * 广告加载入口，子类实现该函数来处理具体的加载
     */
    abstract fun load(adSlot: AdSlot, config: MediationCustomServiceConfig)

    /**
     * Null until load has stored config.
     */
    override fun getCodeId(): String? {
        return config?.getADNNetworkSlotId()
    }

    /**
     * 当前广告商是否参与客户端竞价
     */
    fun isClientBidding() = getBiddingType() == 1

    /**
     * 当前广告商是否参与服务端竞价
     */
    fun isServerBidding() = getBiddingType() == 2

    /**
     * 加载失败
     */
    protected fun callSuperLoadFail(code: Int, message: String?) {
        // Only the first result reaches the SDK, but loadFailed is set on every call.
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            // Under client bidding, a failure registers this loader with price 0.0.
            if (isClientBidding()) {
                // 客户端竞价失败，上报广告商竞价价格为0
                gmFullVideoAd?.addBiddingPrice(this, 0.0)
            }
            callLoadFail(code, message)
        }
        loadFailed = true
    }

    /**
     * 加载成功，参与竞价时需要调用带价格的方法
     */
    protected fun callSuperLoadSuccess() {
        // Reports no price to gmFullVideoAd or to the SDK, whatever the bidding type.
        if (hasCallLoadResult) return
        hasCallLoadResult = true
        callLoadSuccess()
    }

    /**
     * 加载成功，回传广告商竞价价格
     */
    protected fun callSuperLoadSuccess(bidPrice: Double) {
        // Once any result has been delivered, later calls do nothing.
        if (hasCallLoadResult) return
        hasCallLoadResult = true
        // 上报广告商竞价价格
        gmFullVideoAd?.addBiddingPrice(this, bidPrice)
        // The price goes to gmFullVideoAd even when the loader is not client bidding, unlike the
        // failure path, which checks isClientBidding.
        callLoadSuccess(bidPrice)
    }

    /**
     * 是否已回调加载结果
     */
    private var hasCallLoadResult = false

    override fun load(context: Context, adSlot: AdSlot, config: MediationCustomServiceConfig) {
        this.config = config
        this.context = context
        // Cleared before the checks, so a failure from this load is forwarded even if an earlier
        // load already reported a result.
        hasCallLoadResult = false
        // A missing provider, or one of another type, fails the load with 9999.
        val provider = AdLogger.getAdProvider() as? AdProvider
        if (provider == null) {
            callSuperLoadFail(9999, "GroMoreAdProvider实例为null")
            return
        }
        adProvider = provider
        val n = adn()?.name
        // A null ADN name is looked up as "". Any init state other than 1 fails the load with
        // 9998.
        if (provider.getAdnInitState(n ?: "") != 1) {
            logE("ADN【$n】SDK未初始化")
            callSuperLoadFail(9998, "ADN【$n】SDK未初始化")
            return
        }
        // The lookup and the subclass load(adSlot, config) run on ThreadUtils.
        ThreadUtils.execute {
            val fullVideoAd =
                adSlot.mediationAdSlot?.extraObject?.get(GMFullVideoAd::class.java.simpleName) as? GMFullVideoAd
            if (fullVideoAd == null) {
                logE("gmFullVideoAd = null")
                callSuperLoadFail(9997, "gmFullVideoAd = null")
                return@execute
            }
            gmFullVideoAd = fullVideoAd
            // The ADN named "gdt" gets an extra check against the provider's context.
            if (n == "gdt") {
                AdCheckUtils.checkGdt(provider.getContext())
            }
            // Per-load flags and bidding data are reset only once the ad is found, so each new
            // load starts clean.
            loadFailed = false
            biddingResultNotified = false
            hasCallLoadResult = false
            winner = null
            biddingAdnMap = null
            load(adSlot, config)
        }
    }

    @CallSuper
    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        // Gson writes the map keys through toString, as name【id】.
        logD("onBiddingResult，winner = $winner，adnMap = ${Gson().toJson(adnMap)}")
        this.winner = winner
        biddingAdnMap = adnMap
    }

    override fun toString(): String {
        // When adn() returns null, each part prints as "null".
        return "${adn()?.name}【${adn()?.id}】"
    }

}
