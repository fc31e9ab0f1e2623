/*
 * Wraps a Baidu ExpressResponse as an express native ad for the mediation SDK. Its readiness check
 * runs on the thread pool with a 500 ms limit. Rendering runs on the main thread, and destroy
 * detaches the express view from its parent.
 */
package org.nordaren.easyads.gm.custom.bd

import android.view.View

import com.baidu.mobads.sdk.api.ExpressResponse
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd

import java.util.concurrent.TimeUnit

import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils

class BdFeedExpressAd(
    private val response: ExpressResponse,
) : MediationCustomNativeAd() {

    init {
        isExpressAd = true
    }

    /**
     * Blocks the caller for at most 500 ms; a timeout or any other exception reports the ad as not
     * ready.
     */
    override fun isReadyCondition(): AdIsReadyStatus {
        return ThreadUtils.runOnThreadPool {
            if (response.isAdAvailable) {
                AdIsReadyStatus.AD_IS_READY
            }else {
                AdIsReadyStatus.AD_IS_NOT_READY
            }
        }.let {
            try {
                it.get(500,TimeUnit.MILLISECONDS)
            }catch (e: Exception) {
                e.printStackTrace()
                AdIsReadyStatus.AD_IS_NOT_READY
            }
        }
    }

    override fun getExpressView(): View? {
        return response.expressAdView
    }

    override fun onDestroy() {
        ThreadUtils.postToMainThread {
            // Only the view is detached; nothing is called on the response here.
            expressView?.let {
                ViewUtils.removeFromParent(it)
            }
        }
    }

    override fun hasDislike(): Boolean {
        return true
    }

    override fun render() {
        // Any exception from response.render() is swallowed, so a render failure never reaches the
        // caller.
        ThreadUtils.executeOnMainThread {
            try {
                response.render()
            }catch (_: Exception) {}
        }
    }
}
