/*
 * Loads one native express ad into a square slot sized from width, renders it and puts the
 * rendered view into container. The class is its own load, interaction and dislike listener. load
 * starts the chain, and the SDK callbacks finish it: load, then render, then the view replaces the
 * container's contents. Results go to listener and adStateListener, though not every callback
 * notifies both. The ad stays in expressAd after rendering so destroy can release it.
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
import com.github.fendarel.ad.NativeAd

class ByteDanceNativeAd(account: AdAccount, activity: Activity, container: ViewGroup, width: Int, logger: AdLogger) : NativeAd(account, activity, container, width, logger), TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener, TTAdDislike.DislikeInteractionCallback {

    private var expressAd: TTNativeExpressAd? = null
    private val adNative = TTAdSdk.getAdManager().createAdNative(activity)

    init {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity)
    }

    override fun onActivityResume() {
    }

    override fun onActivityStop() {
    }

    override fun destroy() {
        expressAd?.destroy()
        expressAd = null
    }

    override fun load() {
        weakActivity.get()?.let {
            val metrics = it.resources.displayMetrics
            val density = metrics.density
            // width is treated as pixels, converted to dp and increased by 0.5. For example, 900
            // px at density 3 gives 300.5, used for both sides.
            val acceptedWidth = width / density + 0.5f
            val slot = AdSlot.Builder()
                .setCodeId(account.getNativeCodeId(0))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(acceptedWidth, acceptedWidth)
                .build()
            adNative.loadNativeExpressAd(slot, this)
        }
    }

    override fun onError(code: Int, message: String?) {
        logger.d("ByteDanceNativeAd onError: $code, $message")
        listener?.onFail()
        adStateListener?.onLoadFail()
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        // A null or empty list is reported as failure to both listeners. A missing activity, by
        // contrast, returns without any notice.
        if (ads == null || ads.isEmpty()) {
            listener?.onFail()
            adStateListener?.onLoadFail()
            return
        }
        if (weakActivity.get() == null) {
            return
        }
        expressAd = ads[0]
        expressAd?.apply {
            setDislikeCallback(weakActivity.get(), this@ByteDanceNativeAd)
            setExpressInteractionListener(this@ByteDanceNativeAd)
            render()
        }
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        logger.d("ByteDanceNativeAd onRenderSuccess")
        // Any earlier view, such as a previous ad, is removed so the container holds only this
        // one.
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        container.addView(view)
        // The display time is saved on render here, before the SDK reports the show.
        saveDisplayTime()
        listener?.onLoad()
    }

    /**
     * Only listener is told about a render failure; adStateListener receives no onLoadFail here.
     */
    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        listener?.onFail()
    }

    override fun onAdDismiss() {
        adStateListener?.onDismiss()
    }

    override fun onAdShow(view: View?, type: Int) {
        logger.d("ByteDanceNativeAd onAdShow: $" + type)
        adStateListener?.onShow()
    }

    override fun onAdClicked(view: View?, type: Int) {
        listener?.onClicked()
        adStateListener?.onClicked()
    }

    override fun onSelected(position: Int, value: String?, selected: Boolean) {
        logger.d("ByteDanceNativeAd onSelected, position = $position, value = $value")
        // A choice in the dislike dialog is reported as closed. This method does not remove the
        // view from container.
        listener?.onClosed()
    }

    override fun onCancel() {
    }

    override fun onShow() {
    }
}
