/*
 * Loads and shows a Baidu full-screen video ad whose SDK callbacks go to FullVideoListener. doLoad
 * creates the FullScreenVideoAd with that listener, starts the load timeout, shows the loading
 * dialog unless only preloading, then posts load. Once the video has downloaded, the listener
 * either sets loaded so a later show() can play it or calls showAd at once. isReady also requires
 * the SDK object to report itself ready.
 */
package org.nordaren.easyads.normal.bd

import androidx.activity.ComponentActivity

import com.baidu.mobads.sdk.api.FullScreenVideoAd

import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFullVideoAd
import org.nordaren.easyads.option.FullVideoOption
import org.nordaren.easyads.utils.ThreadUtils

class BaiDuFullVideoAd(
    activity: ComponentActivity,
    option: FullVideoOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalFullVideoAd(activity, option, app, listener) {

    private var fullScreenVideoAd: FullScreenVideoAd? = null

    // Bridges to protected base members for the SDK listener.
    internal val logName: String
        get() = simpleName2

    internal val videoOption: FullVideoOption
        get() = option

    internal fun updateLoaded(value: Boolean) {
        loaded = value
    }

    internal fun stopLoadTimeout() {
        cancelTimeout()
    }

    /**
     * Clears loaded after showing, so show cannot replay one load.
     */
    internal fun showAd() {
        if (isDestroyed) {
            return
        }
        fullScreenVideoAd?.show()
        loaded = false
    }

    override fun destroy() {
        AdLogger.logger().debug("$simpleName2 destroy")
        fullScreenVideoAd = null
        loaded = false
        provider = null
    }

    override fun isReady(): Boolean {
        // The flag is set only by a preload download, and the SDK's own isReady must also be true.
        return loaded && fullScreenVideoAd?.isReady == true && !isDestroyed
    }

    override fun doLoad() {
        requestAdCode(option.getCodeIndex() ?: 0) { activity, codeId ->
            fullScreenVideoAd = FullScreenVideoAd(activity, codeId, FullVideoListener(this))
            startLoadTimeout()
            // In preload mode nothing is shown yet, so no dialog appears.
            if (!option.isPreloadOnly()) {
                option.getLoadingDialog()?.show()
            }
            ThreadUtils.post {
                fullScreenVideoAd?.load()
            }
        }
    }

    override fun show() {
        if (isReady()) {
            showAd()
        }
    }
}
