/*
 * Loads a splash ad through KsAdSDK and shows its view in the given container, passing load, show,
 * click and close events to the listener. doLoad resolves the ad code, builds the scene and
 * requests the ad. On success the ad is stored and either attached at once or, when deferred, kept
 * until show(). Pause and resume are tracked in resumePending so that a finish reached while
 * paused runs on the next resume.
 */
package org.nordaren.easyads.normal.ks

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.kwad.sdk.api.model.SplashAdExtraData
import org.nordaren.easyads.AdConfig
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalSplashAd
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.ViewUtils

internal class KsSplashAd(activity: ComponentActivity, container: ViewGroup, private val config: AdConfig,
    option: SplashAdOption, app: NormalAdApp, listener: AdListener2
) : NormalSplashAd(activity, container, option, app, listener) {
    private var splashScreenAd: KsSplashScreenAd? = null
    /**
     * Three states: null before any pause, so finishing runs at once; false between onPause and
     * onResume; true once resumed or when a finish was deferred during a pause.
     */
    private var resumePending: Boolean? = null

    // While paused, finishing is deferred until the next resume.
    private fun onResumeShow() {
        // Example: paused (false) and then the ad ends, so this sets true; onResume sees true and
        // calls back in, and since true != false the splash finishes.
        if (resumePending != false) {
            onSplashFinish()
        } else {
            resumePending = true
        }
    }

    private fun attachView(activity: ComponentActivity) {
        // Skips attaching once destroyed, so a late show or load callback adds no view.
        if (isDestroyed) return
        val view = splashScreenAd?.getView(activity, object : KsSplashScreenAd.SplashScreenAdInteractionListener {

            override fun onAdClicked() {
                AdLogger.logger().info("${getAdTag()} onAdClicked")
                listener?.onAdClick(this@KsSplashAd)
            }

            override fun onAdShowEnd() {
                AdLogger.logger().info("${getAdTag()} onAdShowEnd")
                onResumeShow()
                listener?.onAdClose(this@KsSplashAd)
            }

            override fun onAdShowError(code: Int, message: String?) {
                AdLogger.logger().error("${getAdTag()} onAdShowError：$code，$message")
                onSplashFinish()
            }

            override fun onAdShowStart() {
                AdLogger.logger().info("${getAdTag()} onAdShowStart")
                isAdShowing = false
                startLoadTimeout()
                listener?.onAdShow(this@KsSplashAd)
            }

            override fun onDownloadTipsDialogCancel() {
                AdLogger.logger().info("${getAdTag()} onDownloadTipsDialogCancel")
            }

            override fun onDownloadTipsDialogDismiss() {
                AdLogger.logger().info("${getAdTag()} onDownloadTipsDialogDismiss")
            }

            override fun onDownloadTipsDialogShow() {
                AdLogger.logger().info("${getAdTag()} onDownloadTipsDialogShow")
            }

            override fun onSkippedAd() {
                AdLogger.logger().info("${getAdTag()} onSkippedAd")
                onResumeShow()
                listener?.onAdClose(this@KsSplashAd)
            }
        })
        view?.apply {
            isAdShowing = false
            ViewUtils.Metrics.fitToScreen(this)
            // Clears the container first so only this ad view is in it, filling it in both
            // directions.
            container.removeAllViews()
            container.addView(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    override fun doLoad() {
        val nextAdId = option.getAdCode()
        // A null ad code falls back to 0; the callback receives the activity and the ad id
        // resolved for it.
        requestAdCode(nextAdId ?: 0) { activity, adId ->
            val ksAdId: Long
            // The SDK takes a numeric slot id; an id that does not parse as Long is reported as a
            // load failure and nothing is requested.
            try {
                ksAdId = adId.toLong()
            } catch (e: Exception) {
                AdLogger.logger().error("${getAdTag()} 广告位ID错误")
                onLoadFail()
                return@requestAdCode
            }
            val builder = KsScene.Builder(ksAdId)
            // When interaction is not allowed, rotate, shake and slide triggers are all disabled
            // on the splash.
            if(!config.isAllowInteraction()){
                val data = SplashAdExtraData()
                data.setDisableRotateStatus(true)
                data.setDisableShakeStatus(true)
                data.setDisableSlideStatus(true)
                builder.setSplashExtraData(data)
            }
            // The timeout starts before the request and is cancelled in onSplashScreenAdLoad once
            // an ad arrives.
            startTimeout()
            onLoadStart()
            KsAdSDK.getLoadManager()?.loadSplashScreenAd(builder.build(), object : KsLoadManager.SplashScreenAdListener {

                override fun onError(code: Int, message: String?) {
                    AdLogger.logger().error("${getAdTag()} onError: $code, $message")
                    onLoadFail()
                    // Only for code 40003 does a load timeout start in addition to the failure
                    // report.
                    if (code == 40003) {
                        startLoadTimeout()
                    }
                }

                override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                    AdLogger.logger().info("${getAdTag()} onSplashScreenAdLoad，ecpm = ${ad?.ecpm}")
                    if (ad == null) {
                        AdLogger.logger().info("${getAdTag()} 没有广告数据")
                        onLoadFail()
                        return
                    }
                    splashScreenAd = ad
                    cancelTimeout()
                    // Deferred mode only marks the ad as pending; the view is attached later by
                    // show(), which checks isReady first.
                    if (option.isDeferred()) {
                        isAdShowing = true
                    } else {
                        attachView(activity)
                    }
                    listener?.onAdLoad(this@KsSplashAd)
                    listener?.onAdReady(this@KsSplashAd)
                }

                override fun onRequestResult(code: Int) {
                    AdLogger.logger().info("${getAdTag()} onRequestResult：$code")
                }
            })
        }
    }

    override fun destroy() {
        AdLogger.logger().info("${getAdTag()} destroy")
        // Releases base state before dropping the ad, listener and loaded-ad references and
        // emptying the container.
        release()
        container.removeAllViews()
        splashScreenAd = null
        listener = null
        loadedAd = null
        isAdShowing = false
    }

    override fun isReady(): Boolean {
        // Needs the base availability check, an ad the SDK reports as enabled, and an instance
        // that is not destroyed.
        return isAvailable() && splashScreenAd?.isAdEnable == true && !isDestroyed
    }

    override fun show() {
        if (isReady()) {
            activity?.apply {
                attachView(this)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Marks the pause so that a finish arriving now is deferred.
        resumePending = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Runs a finish deferred during the pause, then treats the instance as resumed.
        if (resumePending == true) {
            onResumeShow()
        }
        resumePending = true
    }
}
