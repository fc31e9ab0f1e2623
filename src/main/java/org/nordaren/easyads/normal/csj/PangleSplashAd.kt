/*
 * Loads and displays a Pangle splash ad inside a given container for a `NormalSplashAd` host.
 * `doLoad` sizes the ad slot from the screen and the option, then starts the load timeout and the
 * SDK request. The ad is bound on load success and shown only after render success, or left
 * show-pending for `show()` when preloading. Lifecycle callbacks drive teardown. `resumePending`
 * decides whether a resume ends the splash through `onSplashFinish`.
 */
package org.nordaren.easyads.normal.csj

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalSplashAd
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.ViewUtils

class PangleSplashAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: SplashAdOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalSplashAd(
    activity,
    container,
    option,
    app,
    listener
) {

    private var splashAd: CSJSplashAd? = null
    /**
     * Null until the first resume. Set false by `onStop`, true after each `onResume`.
     */
    private var resumePending: Boolean? = null

    /**
     * Only reached when `resumePending` is true, so this calls `onSplashFinish`.
     */
    private fun handleResumeState() {
        if (resumePending == false) {
            resumePending = true
            return
        }
        onSplashFinish()
    }

    private val splashListener = object : CSJSplashAd.SplashAdListener {
        override fun onSplashAdClose(ad: CSJSplashAd?, type: Int) {
            when (type) {
                1 -> AdLogger.getLogger().d("""${getTag()} onSplashAdClose，点击跳过""")
                2 -> AdLogger.getLogger().d("""${getTag()} onSplashAdClose，倒计时结束""")
                3 -> AdLogger.getLogger().d("""${getTag()} onSplashAdClose，点击跳转""")
                else -> AdLogger.getLogger().d("""${getTag()} onSplashAdClose，type = $type""")
            }
            // The close is reported first, then `onSplashFinish` runs, whatever the close type.
            listener.onAdClose(this@PangleSplashAd)
            onSplashFinish()
        }

        override fun onSplashAdClick(ad: CSJSplashAd?) {
            AdLogger.getLogger().d("""${getTag()} onSplashAdClick""")
            listener.onAdClick(this@PangleSplashAd)
        }

        override fun onSplashAdShow(ad: CSJSplashAd?) {
            AdLogger.getLogger().d("""${getTag()} onSplashAdShow""")
            listener.onAdShow(this@PangleSplashAd)
            // `startTimeout` begins once the splash is on screen, and the show-pending flag is
            // cleared.
            startTimeout()
            setShowPending(false)
        }
    }

    /**
     * Called on both load success and render success, so whichever ad object arrives last holds
     * `splashListener`.
     */
    private fun bindSplashAd(ad: CSJSplashAd?) {
        splashAd = ad
        ad?.setSplashAdListener(splashListener)
    }

    private fun displaySplash() {
        if (isDestroyed()) return
        // The container is emptied first so the splash view is its only child.
        getContainer().removeAllViews()
        splashAd?.showSplashView(getContainer())
        setShowPending(false)
    }

    override fun destroy() {
        AdLogger.getLogger().d("""${getTag()} destroy""")
        // Releases base-class resources, then clears views, the ad, pending state, listener and
        // loaded-ad reference.
        release()
        getContainer().removeAllViews()
        splashAd = null
        setShowPending(false)
        setListener(null)
        setLoadedAd(null)
    }

    override fun isReady(): Boolean {
        return isLoaded() && splashAd != null && !isDestroyed()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    // A resume that follows a stop is skipped; a later one finishes the splash.
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Example: first resume with null only sets true. Resume, onStop, then resume: false is
        // left untouched, then set true. Two resumes with no stop between: the second calls
        // `handleResumeState` and finishes.
        if (resumePending == true) {
            handleResumeState()
        }
        resumePending = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        resumePending = false
    }

    override fun doLoad() {
        requestAdCode(getOption().getCodeIndex() ?: 0) { activity, codeId ->

            val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
            val width = ViewUtils.getScreenWidth(activity)
            // A positive `getAllowInteraction` value is used as the height in px, e.g. 1600 gives
            // 1600. Otherwise the full screen height is used. Width is always the screen width.
            val height =if (getOption().getAllowInteraction() > 0) getOption().getAllowInteraction()
            else ViewUtils.getScreenHeight(activity)
            val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(
                    ViewUtils.px2dp(activity, width),
                    ViewUtils.px2dp(activity, height)
                )
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()

            // The load timeout starts before `onLoadStart` and the SDK call.
            startLoadTimeout()
            onLoadStart()

            ttAdNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    // Rendering succeeded, so the load timeout is cancelled whether or not the ad
                    // is null.
                    cancelTimeout()
                    AdLogger.getLogger().d("""${getTag()} onSplashRenderSuccess""")
                    bindSplashAd(ad)
                    if (ad != null) {
                        if (getOption().isPreload()) setShowPending(true)
                        else displaySplash()
                        getListener()?.onAdReady(this@PangleSplashAd)
                    }else onSplashFinish()
                }

                override fun onSplashRenderFail(ad: CSJSplashAd?, e: CSJAdError?) {
                    AdLogger.getLogger().e("""${getTag()} onSplashRenderFail，code = ${e?.code}, msg = ${e?.msg}""")
                    getListener()?.onRenderFail(this@PangleSplashAd)
                    // A render failure is reported, then the splash is finished rather than
                    // retried.
                    onSplashFinish()
                }

                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                    AdLogger.getLogger().d("""${getTag()} onSplashLoadSuccess""")
                    // A null ad is treated as a load failure. A non-null one is bound but not
                    // displayed until render success.
                    ad ?: run {
                        onLoadFailed()
                        return
                    }
                    bindSplashAd(ad)
                    getListener()?.onAdLoad(this@PangleSplashAd)
                }

                override fun onSplashLoadFail(e: CSJAdError?) {
                    AdLogger.getLogger().e("""${getTag()} onError: ${e?.code}, ${e?.msg}""")
                    onLoadFailed()
                    // Code 20001 additionally calls `startTimeout`.
                    if (e?.code == 20001) startTimeout()
                }

            }, 5000)
        }
    }

    override fun show() {
        if (!isReady()) return
        val activity = getActivity() ?:return
        // A finishing or destroyed activity blocks display even when the ad is ready.
        if (activity.isFinishing || activity.isDestroyed) return
        displaySplash()
    }
}
