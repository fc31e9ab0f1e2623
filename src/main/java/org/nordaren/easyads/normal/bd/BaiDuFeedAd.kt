/*
 * Loads a Baidu express feed ad and places it in the host container, with the listener classes in
 * this package driving its state. doLoad builds a BaiduNativeManager, starts the load timeout and
 * posts loadExpressAd with a LoadListener. That listener stores the first ExpressResponse and
 * renders it, and InteractionListener then either sets loaded for preload or calls
 * renderIntoContainer at once. The loaded flag and expressResponse are shared with those
 * listeners, so isReady holds only between a preload render and the later show or exposure.
 */
package org.nordaren.easyads.normal.bd

import android.view.ViewGroup

import androidx.activity.ComponentActivity

import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.RequestParameters

import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils

class BaiDuFeedAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: FeedAdOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalFeedAd(activity, container, option, app, listener) {

    /**
     * Set by LoadListener from the first item of the loaded list and cleared by destroy.
     */
    internal var expressResponse: ExpressResponse? = null

    // Bridges to protected base members for the SDK listeners.
    internal val logName: String
        get() = simpleName2

    internal val feedOption: FeedAdOption
        get() = option

    internal fun updateLoaded(value: Boolean) {
        loaded = value
    }

    internal fun stopLoadTimeout() {
        cancelTimeout()
    }

    /**
     * Does nothing once destroyed, and loaded is then left as it was.
     */
    internal fun renderIntoContainer(activity: ComponentActivity) {
        if (isDestroyed) {
            return
        }
        // A View can have only one parent, so the ad view is detached from any earlier parent
        // before it becomes the container's only child.
        val view = expressResponse?.expressAdView
        if (view != null) {
            expressResponse!!.bindInteractionActivity(activity)
            ViewUtils.removeFromParent(view)
            container.removeAllViews()
            container.addView(view)
        }
        // Cleared even when there is no view, so a second show call for the same load does
        // nothing.
        loaded = false
    }

    override fun destroy() {
        AdLogger.logger().debug("$simpleName2 destroy")
        // Drops the response and the provider, so later listener callbacks that go through
        // provider?. do nothing.
        expressResponse?.expressAdView?.let {
            ViewUtils.removeFromParent(it)
        }
        expressResponse = null
        loaded = false
        provider = null
    }

    override fun isReady(): Boolean {
        return loaded && expressResponse != null && !isDestroyed
    }

    override fun doLoad() {
        // Code index 0 is used when the option gives none.
        requestAdCode(option.getCodeIndex() ?: 0) { activity, codeId ->
            val manager = BaiduNativeManager(activity, codeId)
            // Started before the request is posted; LoadListener cancels it only when a non-empty
            // list arrives.
            startLoadTimeout()
            ThreadUtils.post {
                manager.loadExpressAd(
                    RequestParameters.Builder().build(), LoadListener(
                        this,
                        activity
                    )
                )
            }
        }
    }

    override fun show() {
        if (isReady()) {
            getActivity()?.let {
                renderIntoContainer(it)
            }
        }
    }
}
