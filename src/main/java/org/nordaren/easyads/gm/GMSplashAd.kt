/*
 * Loads a splash ad through the mediation SDK for the first matching splash code in the provider's
 * config, then shows its view inside the container. load() builds the slot, may add a fallback
 * network, creates the listeners and attaches the lifecycle observer before it calls loadSplashAd.
 * The load callbacks bind the ad, then either show it at once or mark it ready for a later show().
 * The result goes to the option's callback only once: success when the ad closes or the app comes
 * back from the background, failure when load or render fails. Both paths null the callback and
 * provider, so any later events are ignored.
 */
package org.nordaren.easyads.gm

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.google.gson.Gson
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.AdCheckUtils
import org.nordaren.easyads.utils.ViewUtils

internal class GMSplashAd(activity: ComponentActivity, private val container: ViewGroup, provider: AdProvider, private val option: SplashAdOption) : BaseGMAd(activity, provider, option.timeout) {
    /**
     * This is a var so the notify methods can clear it, which keeps the outcome from being
     * reported twice.
     */
    private var callback = option.callback
    /**
     * Read once when the object is built, so markFirstRunDone() only affects later instances. This
     * instance can still make its one retry.
     */
    private val firstRun = AdLogger.storage.decodeBool("GMSplashAdFirstRun", true)
    private var loadRetryCount = 0
    private var loadListener: TTAdNative.CSJSplashAdListener? = null
    /**
     * Null until the first onStop, so a resume with no stop before it does not count as a return
     * to the app.
     */
    private var resumeState: Boolean? = null
    private var splashAd: CSJSplashAd? = null
    private var splashListener: CSJSplashAd.SplashAdListener? = null

    private fun initListeners() {
        loadListener = object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadFail(error: CSJAdError?) {
                AdLogger.logger.error("$simpleName2 onError: ${error?.code}, ${error?.msg}")
                // On the app's first run a failed load is retried once
                if (firstRun && loadRetryCount < 1) {
                    loadRetryCount++
                    AdLogger.logger.info("$simpleName2 应用首次加载失败，尝试重新加载")
                    detachLifecycle()
                    reset()
                } else {
                    notifyFailure()
                    // Only this error code sends the same "splash" report that onSplashAdShow
                    // sends.
                    if (error?.code == 20001) {
                        provider2.report("splash")
                    }
                }
                // Runs on the retry path as well as the failure path, so the retry is allowed only
                // on the first launch that fails.
                markFirstRunDone()
            }

            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                markFirstRunDone()
                val map = ad?.mediaExtraInfo
                if (map == null) AdLogger.logger.info("$simpleName2 onSplashLoadSuccess") else AdLogger.logger.info("$simpleName2 onSplashLoadSuccess：${Gson().toJson(map)}")
                // The render callback binds again, but bindSplashAd keeps whichever ad arrived
                // first.
                bindSplashAd(ad)
                provider?.onLoaded(this@GMSplashAd)
            }

            override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                AdLogger.logger.error("$simpleName2 onSplashRenderFail，code = ${error?.code}, msg = ${error?.msg}")
                provider?.onRenderFailed(this@GMSplashAd)
                // Cleared before notifyFailure(), so the provider gets onRenderFailed but not
                // onLoadFailed as well.
                provider = null
                notifyFailure()
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                AdLogger.logger.info("$simpleName2 onSplashRenderSuccess：${ad?.interactionType}")
                bindSplashAd(ad)
                // With auto-close the ad waits for show(). Otherwise its view goes into the
                // container right away.
                if (option.isAutoClose) setLoaded(true) else showSplashView()
                provider?.onRenderSuccess(this@GMSplashAd)
            }
        }
        splashListener = object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdClick(ad: CSJSplashAd?) {
                AdLogger.logger.info("$simpleName2 onSplashAdClick")
                provider?.onClick(this@GMSplashAd)
            }

            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                when (closeType) {
                    1 -> AdLogger.logger.info("$simpleName2 onSplashAdClose，点击跳过")
                    2 -> AdLogger.logger.info("$simpleName2 onSplashAdClose，倒计时结束")
                    3 -> AdLogger.logger.info("$simpleName2 onSplashAdClose，点击跳转")
                    else -> AdLogger.logger.info("$simpleName2 onSplashAdClose，closeType = $closeType")
                }
                provider?.onClose(this@GMSplashAd)
                // Closing counts as success, whatever the close type.
                notifySuccess()
            }

            override fun onSplashAdShow(ad: CSJSplashAd?) {
                AdLogger.logger.info("$simpleName2 onAdShow")
                provider?.onShow(this@GMSplashAd)
                // Clears loaded, so isReady turns false and show() cannot add the view a second
                // time.
                setLoaded(false)
                val mediationAdEcpmInfo = ad?.mediationManager
                mediationAdEcpmInfo?.let { reportAdInfo(it) }
                provider2.report("splash")
            }
        }
    }

    protected override fun load() {
        val act = activity
        if (act == null) {
            notifyFailure()
            return
        }
        // Throws if the provider config has no media section.
        val gmMedia = provider2.config.media!!
        // Example: if the option has no renderType and no codeId, this picks the first enabled
        // "splash" code whose renderType is 0.
        val gmCode = gmMedia.codes.firstOrNull {
            it.enabled && it.type == "splash" && (option.renderType ?: 0) == it.renderType && (option.codeId.isNullOrEmpty() || it.codeId == option.codeId)
        }
        // A code with an empty codeId is treated the same as finding no code.
        if (gmCode == null || gmCode.codeId.isEmpty()) {
            notifyFailure()
            AdLogger.logger.error("$simpleName2 没有可用广告位")
            return
        }
        val slot = AdSlot.Builder().apply {
            setCodeId(gmCode.codeId)
            // The requested size is the full screen width by option.height.
            setImageAcceptedSize(ViewUtils.screenWidth(act), option.height)
        }
        val mediation = MediationAdSlot.Builder().apply {
            setSplashShakeButton(provider2.appConfig.shakeButton)
            setBidNotify(true)
            // Puts this instance into the slot's extras under the class's simple name.
            setExtraObject(GMSplashAd::class.java.simpleName, this@GMSplashAd)
            setWxAppId(provider2.appConfig.wxAppId)
        }
        // A fallback network is added only when the chosen code has a bottomCode. Its network name
        // is normalized first.
        gmCode.bottomCode?.let {
            val gmName = AdCheckUtils.normalizeAdnName(it.adnName)
            val info = BottomCodeRequestInfo(gmName, it.codeId, it.appId)
            AdLogger.logger.info("$simpleName2 设置自定义兜底，adnName = $gmName，appId = ${it.appId}，codeId = ${it.codeId}")
            mediation.setMediationSplashRequestInfo(info)
        }
        slot.setMediationAdSlot(mediation.build())
        val adManager = TTAdSdk.getAdManager().createAdNative(act)
        // The listeners must exist before the load call, because loadListener is passed to it
        // directly.
        initListeners()
        attachLifecycle()
        // The 5000 here is the SDK's own timeout, separate from option.timeout, which goes to the
        // base class.
        adManager.loadSplashAd(slot.build(), loadListener, 5000)
    }

    override fun show() {
        if (!isReady) return
        val act = activity
        // The view is never added to an activity that is finishing or destroyed.
        if (act == null || act.isFinishing || act.isDestroyed) return
        showSplashView()
    }

    override val isReady: Boolean
        get() = loaded && splashAd != null && !isFinished()

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Success is reported only on a resume that follows onStop.
        if (resumeState == false) handleResumeState()
        resumeState = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        resumeState = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    override fun destroy() {
        AdLogger.logger.info("$simpleName2 destroy")
        detachLifecycle()
        container.removeAllViews()
        // The mediation manager is destroyed before the ad reference is dropped, since the ad is
        // the only way to reach it.
        splashAd?.mediationManager?.destroy()
        splashAd = null
        biddingCallbacks.clear()
        setLoaded(false)
        callback = null
        provider = null
    }

    private fun handleResumeState() {
        // Only reached while resumeState is false, so this always reports success.
        if (resumeState == false) notifySuccess() else resumeState = true
    }

    private fun notifySuccess() {
        // Unlike notifyFailure(), this does not mark the ad finished and does not call any
        // provider hook.
        detachLifecycle()
        callback?.invoke(true)
        callback = null
        provider = null
    }

    private fun notifyFailure() {
        detachLifecycle()
        // The provider hears about the failure before the reference is cleared, and the callback
        // then gets false.
        provider?.onLoadFailed(this)
        provider = null
        callback?.invoke(false)
        callback = null
        setFinished(true)
    }

    private fun bindSplashAd(ad: CSJSplashAd?) {
        // Only the first ad is kept. Later calls cannot replace the ad or its listener.
        if (splashAd != null) return
        splashAd = ad
        ad?.setSplashAdListener(splashListener)
    }

    private fun markFirstRunDone() = AdLogger.storage.encode("GMSplashAdFirstRun", false)

    private fun showSplashView() {
        // After a failure, nothing is added to the container.
        if (isFinished()) return
        splashAd?.splashView?.let { view ->
            ViewUtils.prepare(view)
            // Clearing the container first leaves only one splash view in it.
            container.removeAllViews()
            container.addView(view)
        }
        setLoaded(false)
    }
}
