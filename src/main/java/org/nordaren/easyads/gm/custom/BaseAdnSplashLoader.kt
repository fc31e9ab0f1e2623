/*
 * Base for custom splash-ad loaders plugged into the mediation SDK. The public load checks for an
 * AdProvider and an initialized ADN SDK, then on the main thread takes the GMSplashAd from the
 * slot's extra objects, clears per-load state and hands off to the subclass's abstract load.
 * Subclasses report through callSuperLoadSuccess or callSuperLoadFail, which pass at most one
 * result per load to the SDK and record bid prices with the GMSplashAd. A main-looper handler runs
 * an optional 3.5-second timeout that reports failure, and onDestroy clears it.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.CallSuper

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.google.gson.Gson

import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.AdProvider
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.GMSplashAd
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ThreadUtils

abstract class BaseAdnSplashLoader : MediationCustomSplashLoader(), AdnAdLoader {
    protected var context: Context? = null

    private val handler = Handler(Looper.getMainLooper())
    protected var winner: BiddingWinner? = null
    protected var biddingAdnMap: Map<AdnAdLoader, Double>? = null
    protected var adProvider: AdProvider? = null
    protected var gmSplashAd: GMSplashAd? = null
    protected var config: MediationCustomServiceConfig? = null
    protected var height = 0
    protected var loadFailed = false
    protected var biddingResultNotified = false
    /**
     * Guards callLoadSuccess and callLoadFail so that only the first result of a load is reported;
     * later calls are dropped.
     */
    private var hasCallLoadResult = false
    override fun getCodeId(): String? {
        return config?.adnNetworkSlotId
    }

    override fun load(
        context: Context,
        adSlot: AdSlot,
        config: MediationCustomServiceConfig
    ) {
        this.config = config
        this.context = context
        // Cleared before the provider and init checks so that their early failures are still
        // reported after a previous load set this flag.
        hasCallLoadResult = false
        val adProvider = AdLogger.currentProvider() as? AdProvider ?: let {
            val msg = "GroMoreAdProvider实例为null"
            callSuperLoadFail(9999, msg)
            return
        }
        this.adProvider = adProvider
        val adnName = adn()?.name
        // 1 means the ADN SDK has been initialized
        val canShow = adProvider.getAdnInitState(adnName ?: "")
        if (canShow != 1) {
            logE("ADN【$adnName】SDK未初始化")
            callSuperLoadFail(9998, "ADN【$adnName】SDK未初始化")
            return
        }
        // The lookup, the state reset and the subclass load all run on the main thread, after the
        // checks above have passed.
        ThreadUtils.runOnMainThread {
            gmSplashAd = adSlot.mediationAdSlot
                ?.extraObject
                ?.get(GMSplashAd::class.java.simpleName) as? GMSplashAd ?: let {
                logE("gmSplashAd = null")
                callSuperLoadFail(9997, "gmSplashAd = null")
                return@runOnMainThread
            }

            if (adnName == "gdt") {
                AdCheckUtils.checkGdt(adProvider.sdkConfig())
            }
            height = adSlot.imgAcceptedHeight
            loadFailed = false
            biddingResultNotified = false
            hasCallLoadResult = false
            winner = null
            biddingAdnMap = null
            // Subclass load starts with winner, bid map and flags cleared, so values from an
            // earlier load cannot leak in.
            load(adSlot, config)
        }

    }

    abstract fun load(
        adSlot: AdSlot,
        config: MediationCustomServiceConfig
    )
    @CallSuper
    override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
        logD("onBiddingResult，winner = $winner，adnMap = ${Gson().toJson(adnMap)}")
        this.winner = winner
        this.biddingAdnMap = adnMap
    }

    // bidding type 1: client bidding
    val isClientBidding: Boolean
        get() = biddingType == 1

    // bidding type 2: server-side bidding
    val isServerBidding: Boolean
        get() = biddingType == 2

    fun callSuperLoadSuccess() {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            callLoadSuccess()
        }
    }

    fun callSuperLoadSuccess(bidPrice: Double) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            // The price is recorded with the GMSplashAd before the SDK is told, so the bidding
            // side already has this loader's bid.
            gmSplashAd?.addBiddingPrice(this, bidPrice)
            callLoadSuccess(bidPrice)
        }
    }

    fun callSuperLoadFail(code: Int, msg: String?) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            // Under client bidding a failed load still submits a price of 0.0, so the GMSplashAd
            // receives an entry for this loader.
            if (isClientBidding) {
                gmSplashAd?.addBiddingPrice(this, 0.0)
            }
            callLoadFail(code, msg)
        }
        // Set even when the report is dropped; for example, a timeout firing after success leaves
        // loadFailed true without any callback.
        loadFailed = true
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending timeout so it cannot report a failure after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    protected fun startTimeoutRunnable() {
        logD("startLoadTimeoutRunnable")
        // Each call posts again; cancelTimeoutRunnable removes every pending post of this
        // runnable.
        handler.postDelayed(timeoutRunnable, 3500L)

    }

    fun cancelTimeoutRunnable() {
        logD("cancelLoadTimeoutRunnable")
        handler.removeCallbacks(timeoutRunnable)
    }

    private val timeoutRunnable = Runnable {
        logE("加载超时")
        callSuperLoadFail(-1, "广告加载超时")
    }

    override fun toString(): String {
        return "${adn()?.name}【${adn()?.id}】"
    }

}
