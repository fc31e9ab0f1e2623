/*
 * Bridges a custom ad network into the mediation SDK's reward video loading. The public load
 * checks the current AdProvider and the network's init state. It then, in a ThreadUtils task,
 * takes the shared GMRewardAd from the slot's extra objects, resets per-load state and calls the
 * subclass's abstract load. Results go through the callSuperLoad methods, which share
 * hasCallLoadResult so only the first result per load reaches the SDK. Unlike the interstitial
 * loader, they record no bidding price on the shared ad object.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context

import androidx.annotation.CallSuper

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.google.gson.Gson

import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.gm.AdProvider
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.GMRewardAd
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ThreadUtils

/**
 * 定义通用激励视频加载接口
 */
abstract class BaseAdnRewardLoader : MediationCustomRewardVideoLoader(), AdnAdLoader {

    // 上下文
    protected var context: Context? = null

    // GroMoreADNConfig
    protected var config: MediationCustomServiceConfig? = null

    // 标记是否广告加载失败
    protected var loadFailed = false

    // 标记是否调用过 bidding result 回调
    protected var biddingResultNotified = false

    // 标记哪家 ADN 为竞胜者
    protected var winner: BiddingWinner? = null

    // 反映各个 ADN 竞价情况，若没有发生竞价，则为 null
    protected var biddingAdnMap: Map<AdnAdLoader, Double>? = null

    // 标记是否已回调过加载结果
    private var hasCallLoadResult = false

    // 激励视频广告统一对象
    protected var gmRewardAd: GMRewardAd? = null

    // 当前广告加载实例的 AdProvider 实例
    protected var adProvider: AdProvider? = null

    // biddingType 为 1 表示客户端竞价
    val isClientBidding: Boolean
        get() = biddingType == 1

    // biddingType 为 2 表示服务端竞价
    val isServerBidding: Boolean
        get() = biddingType == 2

    /**
     * Comes from the config saved by load, so it is null until load has run.
     */
    override fun getCodeId(): String? {
        return this.config?.adnNetworkSlotId
    }

    /**
     * Only the first result per load is forwarded to callLoadFail.
     */
    protected fun callSuperLoadFail(code: Int, msg: String?) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            callLoadFail(code, msg)
        }
        // Set even when a result was already reported, so a failure after a success still marks
        // the load as failed.
        this.loadFailed = true
    }

    protected fun callSuperLoadSuccess() {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            callLoadSuccess()
        }
    }

    /**
     * 广告加载入口，检查 ADN SDK 状态后调用 load(adSlot, config) 加载广告
     *
     * @param config 穿山甲下发的 AdnConfig
     */
    override fun load(
        context: Context,
        adSlot: AdSlot,
        config: MediationCustomServiceConfig
    ) {
        this.config = config
        this.context = context
        // Cleared before the checks below so that their failures are reported even if an earlier
        // load already reported a result.
        hasCallLoadResult = false
        val sdk = AdLogger.getCurrentProvider()
        if (sdk !is AdProvider) {
            callSuperLoadFail(9999, "GroMoreAdProvider实例为null")
            return
        }
        this.adProvider = sdk

        val name = adn()?.name
        // Any state other than 1, including a missing name that is passed as an empty string,
        // fails with 9998 before the ThreadUtils task is queued.
        if (sdk.getAdnInitState(name ?: "") != 1) {
            val sdkNotInitMsg = "ADN【$name】SDK未初始化"
            logE(sdkNotInitMsg)
            callSuperLoadFail(9998, sdkNotInitMsg)
            return
        }

        // 获取加载所用的参数，并调用广告加载接口
        ThreadUtils.execute {
            // Looked up by the class's simple name; a missing entry and an object of another type
            // both end in failure 9997.
            val gmRewardAdRef = adSlot.mediationAdSlot?.extraObject
                ?.get(GMRewardAd::class.java.simpleName) as? GMRewardAd
            if(gmRewardAdRef == null) {
                logE("gmRewardAd = null")
                callSuperLoadFail(9997, "gmRewardAd = null")
                return@execute
            }
            gmRewardAd = gmRewardAdRef

            // gdt 需要额外处理
            if (name == "gdt") {
                AdCheckUtils.check(sdk.getAppContext())
            }

            // Clears the previous load's flags right before the subclass load, so this load's
            // result and bidding outcome are recorded fresh.
            loadFailed = false
            biddingResultNotified = false
            hasCallLoadResult = false
            winner = null
            biddingAdnMap = null

            load(adSlot, config)
        }
    }

    /**
     * 子类实现具体的广告加载
     *
     * @param config 穿山甲下发的 AdnConfig
     */
    abstract fun load(
        adSlot: AdSlot,
        config: MediationCustomServiceConfig
    )

    /**
     * 接收 bidding 竞价结果，记录竞胜者及各家的竞价情况
     * 子类重写此方法时需调用父类方法
     * @param adnMap key 为广告源接口对象，value 为相应的竞价价格
     * @param winner 竞胜者
     */
    @CallSuper
    override fun onBiddingResult(
        winner: BiddingWinner,
        adnMap: Map<AdnAdLoader, Double>
    ) {
        // With Gson's default settings, map keys are written using toString below, so each network
        // shows as name【id】.
        logD(
            "onBiddingResult，winner = $winner，adnMap = " + Gson().toJson(
                adnMap
            )
        )
        this.winner = winner
        this.biddingAdnMap = adnMap
    }

    override fun toString(): String {
        return "${adn()?.name}【${adn()?.id}】"
    }

    /**
     * 回调加载成功，并传入价格
     */
    protected fun callSuperLoadSuccess(price: Double) {
        // The price is only passed to the SDK; nothing is recorded on gmRewardAd.
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            callLoadSuccess(price)
        }
    }
}
