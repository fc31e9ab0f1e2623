/*
 * Loads and shows an interstitial ad through the ad SDK. It picks a full screen video or an
 * interaction express ad depending on which code ids the account holds. doShow chooses the slot
 * and starts a load with a fresh listener. That listener shows the ad itself once it is cached or
 * rendered, and forwards show, click, dismiss and failure events to adStateListener. On both paths
 * weakActivity must still hold an activity when the SDK calls back, or the ad is dropped without
 * being shown.
 */
package com.github.ad.bytedance

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.InstlAd

class ByteDanceInstlAd(account: AdAccount, activity: Activity, logger: AdLogger) : InstlAd(account, activity, logger) {

    /**
     * Holds the express ad only from load until a successful show. It is nulled after showing, so
     * destroy releases it only if rendering has not finished yet.
     */
    private var expressAd: TTNativeExpressAd? = null
    private val adNative = TTAdSdk.getAdManager().createAdNative(activity)

    init {
        // Runs once per instance, before any load that doShow starts.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity)
    }

    /**
     * Acts as both the load listener and the playback listener for one full screen video request.
     * doShow creates a new instance for each call.
     */
    private inner class FullScreenVideoListener : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, TTAdNative.FullScreenVideoAdListener {

        var fullScreenAd: TTFullScreenVideoAd? = null

        override fun onError(code: Int, message: String?) {
            logger.d("ByteDanceInstlAd onError: $code, $message")
            adStateListener?.onLoadFail()
        }

        override fun onSkippedVideo() {
            logger.d("ByteDanceInstlAd onSkippedVideo")
            // Clears the weak activity reference on skip, so code here that reads it afterwards
            // finds null.
            weakActivity.clear()
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            logger.d("ByteDanceInstlAd onFullScreenVideoAdLoad")
        }

        override fun onFullScreenVideoCached() {
            logger.d("ByteDanceInstlAd onFullScreenVideoCached")
        }

        /**
         * The ad is shown here, once it is cached rather than when it loads. If the activity is
         * gone, the cached ad is ignored and no event is sent to adStateListener.
         */
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
            logger.d("ByteDanceInstlAd onFullScreenVideoCached")
            weakActivity.get()?.let {
                fullScreenAd = ad
                fullScreenAd?.setFullScreenVideoAdInteractionListener(this)
                fullScreenAd?.showFullScreenVideoAd(it, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null)
                // The reference is dropped right after showing. Later playback events still reach
                // this object through the interaction listener set above.
                fullScreenAd = null
            }
        }

        override fun onAdVideoBarClick() {
            logger.d("ByteDanceInstlAd onAdVideoBarClick")
            adStateListener?.onClicked()
        }

        override fun onVideoComplete() {
            logger.d("ByteDanceInstlAd onVideoComplete")
        }

        override fun onAdClose() {
            logger.d("ByteDanceInstlAd onAdClose")
            // The activity reference is cleared before the dismiss is reported.
            weakActivity.clear()
            adStateListener?.onDismiss()
        }

        override fun onAdShow() {
            logger.d("ByteDanceInstlAd onAdShow")
            // The display time is saved only when the ad is actually shown, so a load that never
            // displays leaves it untouched.
            saveDisplayTime()
            adStateListener?.onShow()
        }
    }

    private inner class NativeExpressListener : TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener, TTAdDislike.DislikeInteractionCallback {
        override fun onError(code: Int, message: String?) {
            logger.d("ByteDanceInstlAd onError: $code, $message")
            adStateListener?.onLoadFail()
        }

        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
            logger.d("ByteDanceInstlAd onNativeExpressAdLoad, size: ${ads?.size}")
            // A null or empty list ends the request without telling anyone. Unlike onError, no
            // onLoadFail is sent. The same happens when the activity is gone.
            if (ads == null || ads.isEmpty()) {
                return
            }
            if (weakActivity.get() == null) {
                return
            }
            // Only the first ad is used; the express request in doShow asks for one with
            // setAdCount(1).
            expressAd = ads[0]
            expressAd?.apply {
                setExpressInteractionListener(this@NativeExpressListener)
                setDislikeCallback(weakActivity.get(), this@NativeExpressListener)
                // Showing waits for onRenderSuccess. A render failure is reported as onLoadFail.
                render()
            }
        }

        override fun onAdDismiss() {
            adStateListener?.onDismiss()
        }

        override fun onAdShow(view: View?, type: Int) {
            logger.d("ByteDanceInstlAd onAdShow")
            saveDisplayTime()
            adStateListener?.onShow()
        }

        override fun onAdClicked(view: View?, type: Int) {
            // Clears the weak activity reference before reporting the click.
            weakActivity.clear()
            adStateListener?.onClicked()
        }

        override fun onSelected(position: Int, value: String?, selected: Boolean) {
            logger.d("ByteDanceInstlAd onSelected, position = $position, value = $value")
        }

        override fun onCancel() {
            logger.d("ByteDanceInstlAd onCancel")
        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            logger.d("ByteDanceInstlAd onRenderSuccess")
            if (weakActivity.get() == null) {
                return
            }
            // Shows the ad as an interaction ad over the activity, then drops the reference so
            // destroy no longer touches it.
            expressAd?.showInteractionExpressAd(weakActivity.get())
            expressAd = null
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            logger.d("ByteDanceInstlAd onError: $msg, $code")
            adStateListener?.onLoadFail()
        }

        override fun onShow() {
            logger.d("ByteDanceInstlAd onShow")
        }
    }

    override fun doShow(vertical: Boolean) {
        weakActivity.get()?.let {
            val metrics = it.resources.displayMetrics
            val density = metrics.density
            // The width is 84% of the screen in dp plus 0.5. A 1080 px screen at density 3 gives
            // 907.2 / 3 + 0.5 = 302.9. The height is 1.5 times that, 454.35.
            val width = metrics.widthPixels * 0.84f / density + 0.5f
            val height = width * 3 / 2
            val slotBuilder = AdSlot.Builder()
                .setSupportDeepLink(true)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
            val landScapeId = account.getInstCodeId(2)
            val portraitId = account.getInstCodeId(1)
            val codeId = account.getInstCodeId(0)
            // Full screen video ids take precedence; the interaction express id is the fallback
            if ((fullScreen && landScapeId?.isNotEmpty() == true) || portraitId?.isNotEmpty() == true) {
                if (fullScreen && landScapeId?.isNotEmpty() == true) {
                    slotBuilder.setCodeId(landScapeId)
                    logger.d("ByteDanceInstlAd 加载广告位：$landScapeId")
                } else {
                    slotBuilder.setCodeId(portraitId)
                    logger.d("ByteDanceInstlAd 加载广告位：$portraitId")
                }
                // Orientation is 1 when vertical and 2 otherwise, whichever id was picked, so a
                // landscape id can still be requested with orientation 1.
                slotBuilder.setOrientation(if (vertical) 1 else 2)
                adNative.loadFullScreenVideoAd(slotBuilder.build(), FullScreenVideoListener())
            } else if (codeId?.isNotEmpty() == true) {
                // fullScreen is reset to false whenever the express fallback is taken.
                fullScreen = false
                slotBuilder.setCodeId(codeId).setAdCount(1)
                logger.d("ByteDanceInstlAd 加载广告位：$codeId")
                adNative.loadInteractionExpressAd(slotBuilder.build(), NativeExpressListener())
            } else {
                adStateListener?.onLoadFail()
                logger.e("ByteDanceInstlAd 没有合适的广告位ID")
            }
        }
    }

    override fun onActivityResume() {
    }

    override fun onActivityStop() {
    }

    override fun destroy() {
        // Only a held express ad is released here. Full screen video ads are never stored in a
        // field, so none is released.
        expressAd?.destroy()
        expressAd = null
    }
}
