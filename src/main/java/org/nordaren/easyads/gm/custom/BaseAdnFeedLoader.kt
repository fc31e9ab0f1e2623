/*
 * Base class for custom feed (native) ad loaders run by the mediation SDK. The SDK's load(context,
 * adSlot, config) first checks the provider and the ADN init state on the calling thread. It then
 * moves to ThreadUtils, picks the GMFeedAd out of the slot extras, resets the per-load state and
 * calls the subclass's load(adSlot, config). Subclasses report back through callSuperLoadSuccess
 * or callSuperLoadFail, which forward only the first result to the SDK and, under client bidding,
 * register a price with gmFeedAd. onBiddingResult stores the outcome, and an optional 3-second
 * timeout runs on a main-thread Handler that onDestroy clears.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.google.gson.Gson
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.AdProvider
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.GMFeedAd
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ThreadUtils

/**
 * 自定义feed广告加载器
 */
abstract class BaseAdnFeedLoader : MediationCustomNativeLoader(), AdnAdLoader {

    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread, whatever
     * thread started it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 广告上下文
     */
    protected var context: Context? = null

    /**
     * feed广告实例
     */
    protected var gmFeedAd: GMFeedAd? = null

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
     * Routes to AdnAdLoader's default so that messages carry the class name and slot id.
     */
    override fun logD(msg: String) = super<AdnAdLoader>.logD(msg)
    override fun logE(msg: String) = super<AdnAdLoader>.logE(msg)

    /**
     * 广告加载入口，子类实现该函数来处理具体的加载
     */
    abstract fun load(adSlot: AdSlot, config: MediationCustomServiceConfig)

    /**
     * Null until load has stored config, so logs written before that carry no id.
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
    fun callSuperLoadFail(code: Int, message: String?) {
        // Only the first result reaches the SDK. A later failure, such as the timeout firing after
        // a success, is not forwarded.
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            // A failed load under client bidding still registers this loader, with price 0.0.
            if (isClientBidding()) {
                // 客户端竞价失败，上报广告商竞价价格为0
                gmFeedAd?.addBiddingPrice(this, 0.0)
            }
            callLoadFail(code, message)
        }
        // Set even when a result was already delivered, so loadFailed can become true after a
        // success.
        loadFailed = true
    }

    /**
     * 加载成功
     */
    fun callSuperLoadSuccess(infoList: List<MediationCustomNativeAd>, bidPrice: Double) {
        // Repeated successes, or a success after a failure, are dropped.
        if (hasCallLoadResult) return
        hasCallLoadResult = true
        // Only client bidding reports bidPrice; in every other bidding mode the ads are passed on
        // with no price.
        if (isClientBidding()) {
            // 客户端竞价成功，上报广告商竞价价格
            gmFeedAd?.addBiddingPrice(this, bidPrice)
        }
        callLoadSuccess(infoList)

    }

    /**
     * 是否已回调加载结果
     */
    private var hasCallLoadResult = false

    override fun load(context: Context, adSlot: AdSlot, config: MediationCustomServiceConfig) {
        this.config = config
        this.context = context
        // Reset first so that an early failure of this load is reported too.
        hasCallLoadResult = false
        // A missing provider, or one of another type, fails the load at once with code 9999.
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
        // Everything below, including the subclass load(adSlot, config), runs on ThreadUtils and
        // not on the caller's thread.
        ThreadUtils.execute {
            val gmFeedAd =
                adSlot.mediationAdSlot?.extraObject?.get(GMFeedAd::class.java.simpleName) as? GMFeedAd
            if (gmFeedAd == null) {
                logE("gmFeedAd = null")
                callSuperLoadFail(9997, "gmFeedAd = null")
                return@execute
            }
            this.gmFeedAd = gmFeedAd
            // The ADN named "gdt" gets an extra AdCheckUtils check against the provider's context.
            if (n == "gdt") {
                AdCheckUtils.checkGdt(provider.getContext())
            }
            // The other per-load state is reset only after the ad is found, so a loader instance
            // can be reused for a new load.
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
        // A new Gson serializes the map on every call. Its keys are written through toString, as
        // name【id】.
        logD("onBiddingResult，winner = $winner，adnMap = ${Gson().toJson(adnMap)}")
        this.winner = winner
        biddingAdnMap = adnMap
    }

    /**
     * When adn() returns null, each part prints as "null", giving "null【null】".
     */
    override fun toString(): String {
        return "${adn()?.name}【${adn()?.id}】"
    }

    /************ 加载超时Handler **************/
    protected fun startLoadTimeoutRunnable() {
        logD("startLoadTimeoutRunnable")
        // Subclasses call this and are expected to call cancelLoadTimeoutRunnable once they have a
        // result. After 3000 ms the runnable reports a failure unless a result was already
        // delivered.
        handler.postDelayed(loadTimeoutRunnable, 3000L)
    }

    fun cancelLoadTimeoutRunnable() {
        logD("cancelLoadTimeoutRunnable")
        // Does nothing if no timeout is pending.
        handler.removeCallbacks(loadTimeoutRunnable)
    }

    private val loadTimeoutRunnable = Runnable {
        logE("加载超时")
        // Shares code 9999 with the missing-provider case, so the code alone does not tell the two
        // apart.
        callSuperLoadFail(9999, "广告加载超时")
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // 移除handler中所有的回调和消息
        handler.removeCallbacksAndMessages(null)
    }
}
