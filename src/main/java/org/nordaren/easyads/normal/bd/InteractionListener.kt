/*
 * Handles the render and interaction events of a feed ad's ExpressResponse, keeping the activity
 * so the view can be placed right here. A successful render either sets the ad loaded or displays
 * it. Exposure reports a show and clears loaded. A failed render is only reported to the provider
 * and does not destroy the ad.
 */
package org.nordaren.easyads.normal.bd

import android.view.View

import androidx.activity.ComponentActivity

import com.baidu.mobads.sdk.api.ExpressResponse

import org.nordaren.easyads.AdLogger

class InteractionListener(
    private val ad: BaiDuFeedAd,
    private val activity: ComponentActivity,
) : ExpressResponse.ExpressInteractionListener {
    override fun onAdClick() {
        AdLogger.logger().debug(ad.logName + " onAdClick")
        ad.provider?.onAdClick(ad)
    }

    /**
     * Clearing loaded makes isReady false, so show cannot place the ad again after it has been
     * seen.
     */
    override fun onAdExposed() {
        AdLogger.logger().debug(ad.logName + " onAdExposed")
        ad.provider?.onAdShow(ad)
        ad.markExposed()
        ad.updateLoaded(false)
    }

    override fun onAdRenderFail(view: View?, reason: String?, code: Int) {
        AdLogger.logger().error(ad.logName + " onAdRenderFail。code = " + code + "，reason = " + reason)
        ad.provider?.onAdRenderFail(ad)
    }

    /**
     * For example, with isPreloadOnly true, loaded becomes true and a later show() renders the ad;
     * otherwise the view goes straight into the container. onAdReady follows in both cases.
     */
    override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
        AdLogger.logger().debug(ad.logName + " onAdRenderSuccess，width = " + width + "，height = " + height)
        if (ad.feedOption.isPreloadOnly()) {
            ad.updateLoaded(true)
        } else {
            ad.renderIntoContainer(activity)
        }
        ad.provider?.onAdReady(ad)
    }

    override fun onAdUnionClick() {
        AdLogger.logger().debug(ad.logName + " onAdUnionClick")
    }

}
