/*
 * Loads one express banner through TTAdSdk, renders it and puts the rendered view into the
 * container. The class is its own listener for load, render, interaction and dislike events.
 * Control runs from load to onNativeExpressAdLoad, then render, then onRenderSuccess or
 * onRenderFail. The current ad is held in expressAd so that a new load or destroy can release it.
 * The activity is reached through a weak reference, so callbacks that arrive after it is gone
 * change nothing.
 */
package com.github.ad.bytedance

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.BannerAd

class BytedanceBannerAd(
    account: AdAccount,
    activity: Activity,
    container: ViewGroup,
    logger: AdLogger,
) : BannerAd(account, activity, container, logger), TTAdNative.NativeExpressAdListener,
    TTAdDislike.DislikeInteractionCallback, TTNativeExpressAd.AdInteractionListener {

    private val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)

    private var expressAd: TTNativeExpressAd? = null

    private var loadFailed: Boolean = false

    init {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity)
    }

    override fun onActivityResume() {

    }

    override fun onActivityStop() {

    }

    override fun load() {
        val activity = weakActivity.get() ?: return
        // Releases any earlier ad and clears the container before requesting a new one, so
        // repeated loads never stack banner views.
        expressAd?.destroy()
        container.removeAllViews()
        val displayMetrics = activity.resources.displayMetrics
        // Converts the screen width to dp: 1080 px at density 2.75 gives 393.2. The requested
        // height keeps a 640:100 ratio, which gives 61.4 here.
        val widthP = (displayMetrics.widthPixels / displayMetrics.density + 0.5f)
        val slot = AdSlot.Builder().setCodeId(account.getBannerCodeId(0))
            .setSupportDeepLink(true)
            .setAdCount(1) .setExpressViewAcceptedSize(widthP, widthP * 100 / 640)
            .build()

        adNative.loadBannerExpressAd(slot, this)
    }

    override fun destroy() {
        expressAd?.destroy()
        expressAd = null
    }

    override fun isLoadFailed(): Boolean = loadFailed

    override fun onAdClicked(view: View?, type: Int) {
        adStateListener?.onClicked()
    }

    override fun onAdDismiss() {
        adStateListener?.onDismiss()
    }

    override fun onAdShow(view: View?, type: Int) {
        logger.d("ByteDanceBannerAd onAdShow")
        saveDisplayTime()
    }

    override fun onCancel() {

    }

    /**
     * Choosing a dislike option removes the banner from the container.
     */
    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        logger.d("ByteDanceBannerAd onSelected, position = $position, value = $value")
        container.removeAllViews()
    }

    override fun onShow() {
        adStateListener?.onShow()
    }

    override fun onError(code: Int, message: String?) {
        logger.d("ByteDanceBannerAd onError: $code, $message")
        adStateListener?.onLoadFail()
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        logger.d("ByteDanceBannerAd onNativeExpressAdLoad")
        // Only the first returned ad is used. Nothing happens if the list is empty or the activity
        // has been released.
        if (ads.isNullOrEmpty() || weakActivity.get() == null) return

        expressAd = ads[0]
        expressAd!!.run {
            setSlideIntervalTime(30 * 1500)
            setExpressInteractionListener(this@BytedanceBannerAd)
            setDislikeCallback(weakActivity.get(), this@BytedanceBannerAd)
            render()
        }
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        logger.d("ByteDanceBannerAd onError: $msg, $code")
        // Only a render failure sets this flag. Load errors go to onLoadFail instead.
        loadFailed = true
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        logger.d("ByteDanceBannerAd onRenderSuccess")
        saveDisplayTime()
        if (weakActivity.get() != null) {
            container.removeAllViews()
            container.addView(view)
        }
    }
}
