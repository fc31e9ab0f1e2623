/*
 * Loads and shows a Pangle interstitial for the shared interstitial base class, using the SDK's
 * full-screen video load and show calls. doLoad starts the load timeout and requests an ad, with
 * no loading dialog. The SDK callbacks bind a single instance through bindAd. When the ad is
 * cached, the isNoDialog option still decides whether it is shown at once or held for show(). Each
 * show clears the instance, so isReady stays false until a new ad is bound.
 */
package org.nordaren.easyads.normal.csj

import androidx.activity.ComponentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalInterstitialAd
import org.nordaren.easyads.option.InterstitialOption
import org.nordaren.easyads.utils.ThreadUtils
import kotlin.ReplaceWith

/**
 * 穿山甲插屏广告
 */
internal class PangleInterstitialAd(
    activity: ComponentActivity,
    option: InterstitialOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalInterstitialAd(activity, option, app, listener) {

    // 通过回调来获取穿山甲缓存广告的
    private var fullScreenAd: TTFullScreenVideoAd? = null
    private fun bindAd(ad: TTFullScreenVideoAd?) {
        // Only the first non-null ad is kept. The cached callback usually passes an ad after the
        // load callback has bound one, and this check keeps the first instance and a single
        // interaction listener. A null ad leaves the field empty for a later call.
        if (fullScreenAd == null) {
            fullScreenAd = ad
            fullScreenAd?.setFullScreenVideoAdInteractionListener(object :
                TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    AdLogger.get().info("$adName onAdShow")
                    listener?.onShow(this@PangleInterstitialAd)
                    resetTimeout()      // 特殊处理
                    // Clears the pending flag that onFullScreenVideoCached sets when isNoDialog is
                    // on.
                    isLoading = false
                }

                override fun onAdVideoBarClick() {
                    AdLogger.get().info("$adName onAdVideoBarClick")
                    listener?.onClick(this@PangleInterstitialAd)
                }

                override fun onAdClose() {
                    AdLogger.get().info("$adName onAdClose")
                    listener?.onClose(this@PangleInterstitialAd)
                }

                override fun onVideoComplete() {
                    AdLogger.get().info("$adName onVideoComplete")
                }

                override fun onSkippedVideo() {
                    AdLogger.get().info("$adName onSkippedVideo")
                }
            })
        }
    }

    private fun showAd(activity: ComponentActivity) {
        if (isDestroyed) {
            return
        }
        // The show is posted via ThreadUtils.runOnMain, while isLoading is reset on the calling
        // thread right after posting.
        ThreadUtils.runOnMain { showFullScreenVideo(activity) }
        isLoading = false
    }

    private fun showFullScreenVideo(activity: ComponentActivity) {
        fullScreenAd?.showFullScreenVideoAd(
            activity,
            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
            "插屏"
        )
        // Clearing the instance after the show call makes the ad one-shot: isReady turns false and
        // a second show() does nothing.
        fullScreenAd = null

    }

    override fun destroy() {
        AdLogger.get().info("$adName destroy")
        isLoading = false
        fullScreenAd = null
        // Dropping the listener means any callback arriving after destroy only logs, because every
        // listener call uses ?.
        listener = null
    }

    override fun isReady(): Boolean {
        return loaded && fullScreenAd != null && !isDestroyed
    }

    override fun doLoad() {
        // A missing adCode falls back to 0. The block supplies the activity used for both the SDK
        // native loader and any immediate show.
        requestAdCode(option.adCode ?: 0) { mActivity, adCode ->
            val adSlot = AdSlot.Builder()
                .setCodeId(adCode)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
            val ttan = TTAdSdk.getAdManager().createAdNative(mActivity)
            // Unlike the full-video variant, no loading dialog is shown here, and onAdShow has
            // none to dismiss.
            startLoadTimeout()

            ttan.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    AdLogger.get().error("$adName onError，code = $code，msg = $message")
                    // Error code 20001 alone resets the timeout before destroy2. All other codes
                    // only reach destroy2.
                    if (code == 20001) {
                        resetTimeout()
                    }
                    destroy2()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    AdLogger.get().info("$adName onFullScreenVideoAdLoad")
                    // The timeout is cancelled and onLoad reported before the ad is bound, so
                    // isReady is false inside onLoad.
                    cancelTimeout()
                    listener?.onLoad(this@PangleInterstitialAd)
                    bindAd(ad)
                }

                // The deprecated no-argument callback is left empty, and the overload taking the
                // ad handles caching.
                @Deprecated("Deprecated", ReplaceWith("onFullScreenVideoCached(TTFullScreenVideoAd)"))
                override fun onFullScreenVideoCached() {
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    AdLogger.get().info("$adName onFullScreenVideoCached")
                    bindAd(ad)
                    // isNoDialog here only chooses between waiting for show() with isLoading set
                    // and showing immediately on the load activity.
                    if (option.isNoDialog) {
                        isLoading = true
                    } else {
                        showAd(mActivity)
                    }
                    // onCached follows the show request, so in the immediate case the ad may
                    // already be queued for display.
                    listener?.onCached(this@PangleInterstitialAd)
                }
            })
        }
    }

    override fun show() {
        // Showing needs a bound, loaded, not-destroyed ad, and does nothing if the activity is
        // null.
        if (isReady()) {
            activity?.let { showAd(it) }
        }
    }
}
