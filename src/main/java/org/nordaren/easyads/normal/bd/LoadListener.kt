/*
 * Receives the BaiduNativeManager express load result for a BaiDuFeedAd. An empty list, onNoAd and
 * onNativeFail all end in destroy2. A non-empty list cancels the timeout, keeps only its first
 * response and reports onAdLoad. It then attaches the interaction and dislike listeners and starts
 * rendering, whose result arrives in InteractionListener.
 */
package org.nordaren.easyads.normal.bd

import androidx.activity.ComponentActivity

import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse

import org.nordaren.easyads.AdLogger

class LoadListener(
    private val ad: BaiDuFeedAd,
    private val activity: ComponentActivity
) : BaiduNativeManager.ExpressAdListener {
    /**
     * Closing the landing page is reported to the provider as an ad close.
     */
    override fun onLpClosed() {
        AdLogger.logger().debug(ad.logName + " onLpClosed")
        ad.provider?.onAdClose(ad)
    }

    override fun onNativeFail(code: Int, msg: String?, response: ExpressResponse?) {
        AdLogger.logger().error(ad.logName + " onNativeFail。code = " + code + "，msg = " + msg)
        ad.destroy2()
    }

    override fun onNativeLoad(list: MutableList<ExpressResponse>?) {
        if (list.isNullOrEmpty()) {
            ad.destroy2()
            return
        }
        // The timeout is cancelled before the first item is checked for null, so a null item goes
        // to destroy2 without the timeout firing.
        ad.stopLoadTimeout()
        ad.expressResponse = list[0]
        if (ad.expressResponse == null) {
            ad.destroy2()
            return
        }
        ad.provider?.onAdLoad(ad)
        // Listeners are attached before render so that the render callbacks reach
        // InteractionListener.
        ad.expressResponse!!.setInteractionListener(InteractionListener(ad, activity))
        ad.expressResponse!!.setAdDislikeListener(DislikeListener(ad))
        ad.expressResponse!!.render()
    }

    override fun onNoAd(code: Int, msg: String?, response: ExpressResponse?) {
        AdLogger.logger().error(ad.logName + " onNoAd。code = " + code + "，msg = " + msg)
        ad.destroy2()
    }

    /**
     * For feed ads, video download events are only logged.
     */
    override fun onVideoDownloadFailed() {
        AdLogger.logger().debug(ad.logName + " onVideoDownloadFailed")
    }

    override fun onVideoDownloadSuccess() {
        AdLogger.logger().debug(ad.logName + " onVideoDownloadSuccess")
    }

}
