/*
 * Loads and shows a Pangle full-screen video ad for the shared full-video base class. doLoad
 * builds an ad slot from the requested code, starts the load timeout and, unless isNoDialog is
 * set, shows the loading dialog. The SDK load callbacks then bind one ad instance through bindAd.
 * Once the ad is cached it is either shown at once or, with isNoDialog set, kept for a later
 * show() call. Showing clears the bound instance, so isReady turns false after one display until
 * another ad is bound.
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
import org.nordaren.easyads.normal.NormalFullVideoAd
import org.nordaren.easyads.option.FullVideoOption
import org.nordaren.easyads.utils.ThreadUtils
import kotlin.ReplaceWith

/**
 * 穿山甲全屏视频广告
 */
internal class PangleFullVideoAd(
    activity: ComponentActivity,
    option: FullVideoOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalFullVideoAd(activity, option, app, listener) {

    // 由于穿山甲的缓存广告实例必须在回调中获取，因此使用 bindAd 方法对广告实例进行绑定
    private var fullScreenAd: TTFullScreenVideoAd? = null
    private fun bindAd(ad: TTFullScreenVideoAd?) {
        // Only the first non-null ad is kept. Both the load and cached callbacks pass an ad, and
        // this check stops the second call from replacing it or registering a second interaction
        // listener. A null ad leaves the field empty, so a later call can still bind.
        if (fullScreenAd == null) {
            fullScreenAd = ad
            fullScreenAd?.setFullScreenVideoAdInteractionListener(object :
                TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    AdLogger.get().info("$adName onAdShow")
                    listener?.onShow(this@PangleFullVideoAd)
                    resetTimeout()      // 特殊处理
                    option.dialog?.dismiss()    // 关闭广告加载窗口
                    // Showing ends the pending state, including the one set in
                    // onFullScreenVideoCached when isNoDialog is on.
                    isLoading = false
                }

                override fun onAdVideoBarClick() {
                    AdLogger.get().info("$adName onAdVideoBarClick")
                    listener?.onClick(this@PangleFullVideoAd)
                }

                override fun onAdClose() {
                    AdLogger.get().info("$adName onAdClose")
                    listener?.onClose(this@PangleFullVideoAd)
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
        // The SDK show call is posted through ThreadUtils.runOnMain, while isLoading is cleared on
        // the calling thread right after posting.
        ThreadUtils.runOnMain { showFullScreenVideo(activity) }
        isLoading = false
    }

    private fun showFullScreenVideo(activity: ComponentActivity) {
        fullScreenAd?.showFullScreenVideoAd(
            activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
            "全屏视频"
        )
        // Dropping the instance after showing makes isReady false, so show() cannot display the
        // same ad twice.
        fullScreenAd = null
    }

    override fun destroy() {
        AdLogger.get().info("$adName destroy")
        isLoading = false
        fullScreenAd = null
        // With the listener cleared, SDK callbacks that still arrive only log, since every
        // listener call goes through ?.
        listener = null
    }

    override fun isReady(): Boolean {
        return loaded && fullScreenAd != null && !isDestroyed
    }

    override fun doLoad() {
        // A null adCode in the option is passed on as 0. The block receives the activity and the
        // code used to build the slot.
        requestAdCode(option.adCode ?: 0) { mActivity, adCode ->
            val adSlot = AdSlot.Builder()
                .setCodeId(adCode)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
            val ttan = TTAdSdk.getAdManager().createAdNative(mActivity)
            startLoadTimeout()
            // The dialog appears only when isNoDialog is false, and onAdShow dismisses it.
            if (!option.isNoDialog) {
                option.dialog?.show()
            }
            ttan.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    AdLogger.get().error("$adName onError，code = $code，msg = $message")
                    // Only error code 20001 resets the timeout before destroy2. Any other error
                    // goes straight to destroy2.
                    if (code == 20001) {
                        resetTimeout()
                    }
                    destroy2()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    AdLogger.get().info("$adName onFullScreenVideoAdLoad")
                    // Load success stops the timeout and reports onLoad before binding, so isReady
                    // is still false inside onLoad.
                    cancelTimeout()
                    listener?.onLoad(this@PangleFullVideoAd)
                    bindAd(ad)
                }

                // The no-argument form is left empty, and the overload that takes the ad does the
                // work.
                @Deprecated("Deprecated", ReplaceWith("onFullScreenVideoCached(TTFullScreenVideoAd)"))
                override fun onFullScreenVideoCached() {
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    AdLogger.get().info("$adName onFullScreenVideoCached")
                    bindAd(ad)
                    // With isNoDialog set, the cached ad waits with isLoading set until the caller
                    // calls show(). Otherwise it is shown at once on the load activity.
                    if (option.isNoDialog) {
                        isLoading = true
                    } else {
                        showAd(mActivity)
                    }
                    // onCached is reported after the show is requested, so in the dialog case the
                    // ad may already be posted for display.
                    listener?.onCached(this@PangleFullVideoAd)
                }
            })
        }
    }

    override fun show() {
        // isReady blocks showing before an ad is bound, after a previous show has cleared it, or
        // after destroy.
        if (isReady()) {
            activity?.let { showAd(it) }
        }
    }
}
