/*
 * Loads one feed ad through the com.kwad SDK and places its view in the container. doLoad gets the
 * ad code from requestAdCode and parses it to a Long, then starts the load timeout and requests
 * one ad. When the ad arrives, it is stored and reported with onAdLoaded, its interaction
 * callbacks are wired, and it is rendered. After rendering, the view is attached at once unless
 * option.isDirect is set; in that case show() attaches it later through the same attachFeedView
 * path. destroy detaches the view and drops the ad and listener.
 */
package org.nordaren.easyads.normal.ks

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.ViewUtils

class KsFeedAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: FeedAdOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalFeedAd(activity, container, option, app, listener) {

    /**
     * Holds the loaded SDK ad between load and show. It is null before a load and after destroy,
     * and either way isReady returns false.
     */
    private var feedAd: com.kwad.sdk.api.KsFeedAd? = null

    /**
     * A View can have only one parent, so the ad view is detached from any former parent before
     * the container is cleared and refilled. Nothing happens after destruction. isShowing is reset
     * even when the SDK returns no view.
     */
    private fun attachFeedView(activity: ComponentActivity) {
        if (isDestroyed) {
            return
        }
        val feedView = feedAd?.getFeedView(activity)
        if (feedView != null) {
            ViewUtils.detach(feedView)
            container.removeAllViews()
            container.addView(feedView)
        }
        isShowing = false
    }

    /**
     * All three must hold: the load finished, an ad is stored and the ad is not destroyed.
     */
    override fun isReady(): Boolean {
        return isLoaded && feedAd != null && !isDestroyed
    }

    override fun doLoad() {
        // A missing adCode falls back to 0. The lambda receives the activity and the code as a
        // string.
        requestAdCode(option.adCode ?: 0) { activity, adCode ->
            val adId2 = try {
                // A code that is not a number, such as "abc", fails here and is reported as a load
                // failure before any timeout starts.
                adCode.toLong()
            } catch (e: Exception) {
                AdLogger.current().logDebug("$logTag 广告位ID错误")
                notifyLoadFailed()
                return@requestAdCode
            }
            startLoadTimeout()
            // adNum(1) asks for a single ad. If getLoadManager returns null, the safe call skips
            // the request.
            KsAdSDK.getLoadManager()?.loadConfigFeedAd(
                KsScene.Builder(adId2).adNum(1).build(),
                object : KsLoadManager.FeedAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogger.current().logDebug("$logTag onError: code = $code, $msg")
                        notifyLoadFailed()
                        // After the failure is reported, error code 40003 also saves the display
                        // time; other codes only report failure.
                        if (code == 40003) {
                            saveDisplayTime()
                        }
                    }

                    override fun onFeedAdLoad(list: MutableList<com.kwad.sdk.api.KsFeedAd>?) {
                        val logger = AdLogger.current()
                        logger.logVerbose("$logTag onFeedAdLoad size: ${list?.size}")
                        if (list.isNullOrEmpty()) {
                            logger.logDebug("$logTag 没有广告数据")
                            notifyLoadFailed()
                            return
                        }
                        // The timeout is cancelled only once a non-empty list arrives.
                        cancelTimeout()
                        val ad = list[0]
                        // The list comes from Java, so its first element is still checked for
                        // null.
                        if (ad == null) {
                            logger.logDebug("$logTag 没有广告数据")
                            notifyLoadFailed()
                            return
                        }
                        // The ad is stored before the listener, render and later show or destroy
                        // calls, all of which reach it through this field.
                        feedAd = ad
                        listener?.onAdLoaded(this@KsFeedAd)
                        ad.setAdInteractionListener(object : com.kwad.sdk.api.KsFeedAd.AdInteractionListener {
                            override fun onDownloadTipsDialogShow() {
                                AdLogger.current().logVerbose("$logTag onDownloadTipsDialogShow")
                            }

                            override fun onDownloadTipsDialogDismiss() {
                                AdLogger.current().logVerbose("$logTag onDownloadTipsDialogDismiss")
                            }

                            override fun onAdClicked() {
                                AdLogger.current().logVerbose("$logTag onAdClicked")
                                listener?.onAdClicked(this@KsFeedAd)
                            }

                            override fun onAdShow() {
                                AdLogger.current().logVerbose("$logTag onAdShow")
                                // The display time is recorded before listeners learn the ad was
                                // shown.
                                saveDisplayTime()
                                listener?.onAdShown(this@KsFeedAd)
                                isShowing = false
                            }

                            override fun onDislikeClicked() {
                                AdLogger.current().logVerbose("$logTag onDislikeClicked")
                                // No dislike reason is passed, only null.
                                listener?.onAdDislike(this@KsFeedAd, null)
                            }
                        })
                        // The interaction listener is registered before rendering, so no callback
                        // from the rendered view goes unhandled.
                        ad.render(object : com.kwad.sdk.api.KsFeedAd.AdRenderListener {
                            override fun onAdRenderSuccess(view: View?) {
                                if (option.isDirect) {
                                    // 只加载，等待调用show()显示
                                    isShowing = true
                                } else {
                                    // 渲染完成后立即显示广告
                                    attachFeedView(activity)
                                }
                                // onAdRendered fires in both branches, after the attach decision.
                                listener?.onAdRendered(this@KsFeedAd)
                            }

                            override fun onAdRenderFailed(code: Int, msg: String?) {
                                AdLogger.current()
                                    .logDebug("$logTag onAdRenderFailed: code = $code, $msg")
                                // A render failure is reported only as onAdRenderFailed, not as a
                                // load failure, and feedAd stays set.
                                listener?.onAdRenderFailed(this@KsFeedAd)
                            }
                        })
                    }
                }
            )
        }
    }

    override fun show() {
        // Nothing happens when the ad is not ready or the activity is gone.
        if (isReady()) {
            val activity = this.activity ?: return
            attachFeedView(activity)
        }
    }

    override fun destroy() {
        AdLogger.current().logVerbose("$logTag destroy")
        val activity = this.activity
        if (activity != null) {
            // The view is detached only while an activity is still available to ask the SDK for
            // it.
            feedAd?.getFeedView(activity)?.apply {
                ViewUtils.detach(this)
            }
        }
        feedAd = null
        isShowing = false
        // With the listener cleared, later SDK callbacks hit listener?. and do nothing.
        listener = null
    }
}
