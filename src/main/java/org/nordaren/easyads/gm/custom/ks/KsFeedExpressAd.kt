/*
 * Wraps one KsFeedAd as a mediation express native ad: the SDK's click, show and dislike events
 * are logged and passed on to the mediation callbacks, and rendering runs on the main thread.
 * render stores the view from getFeedView, so later getExpressView calls return that same view.
 * Before render, getExpressView asks the SDK for a view on every call.
 */
package org.nordaren.easyads.gm.custom.ks

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationDislikeCallback
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.kwad.sdk.api.KsFeedAd
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils

class KsFeedExpressAd(val context: Context, private val feedAd: KsFeedAd, val logPrefix: String) :
    MediationCustomNativeAd() {
    private var feedView: View? = null

    var dislikeCallback: IMediationDislikeCallback? = null

    init {
        // Set in init, so the ad is flagged as express before any render or view request reaches
        // it.
        setExpressAd(true)

        feedAd.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
            override fun onAdClicked() {
                AdLogger.logger.info("$logPrefix onAdClicked")
                callAdClick()
            }

            override fun onAdShow() {
                AdLogger.logger.info("$logPrefix onAdShow")
                callAdShow()
            }

            override fun onDislikeClicked() {
                AdLogger.logger.info("$logPrefix onDislikeClicked")
                // The dislike selection is passed on only when a dislikeCallback has been
                // assigned. With none set, the event is just logged.
                if (dislikeCallback != null) {
                    callDislikeSelected(-1, "无关闭原因")
                }
            }

            override fun onDownloadTipsDialogDismiss() {
                AdLogger.logger.info("$logPrefix onDownloadTipsDialogDismiss")
            }

            override fun onDownloadTipsDialogShow() {
                AdLogger.logger.info("$logPrefix onDownloadTipsDialogShow")
            }
        })
    }

    override fun getExpressView(): View? {
        return feedView ?: feedAd.getFeedView(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycling is posted to the main thread. If render never ran, getExpressView asks the SDK
        // for a view at this point and recycles that one.
        ThreadUtils.postOnMain {
            getExpressView()?.let { ViewUtils.recycle(it) }
        }
    }

    override fun render() {
        super.render()
        ThreadUtils.runOnMain {
            // Stored before rendering starts, so getExpressView returns this view rather than a
            // fresh one from the SDK.
            feedView = feedAd.getFeedView(context)
            feedAd.render(object : KsFeedAd.AdRenderListener {
                override fun onAdRenderFailed(code: Int, msg: String?) {
                    AdLogger.logger.error("$logPrefix onAdRenderFailed，code = $code，msg = $msg")
                    // A render failure is passed on with a null view, together with the SDK's code
                    // and message.
                    callRenderFail(null, code, msg)
                }

                override fun onAdRenderSuccess(view: View?) {
                    AdLogger.logger.info("$logPrefix onAdRenderSuccess")
                    callRenderSuccess(-1f, -2f)
                }
            })
            AdLogger.logger.info("$logPrefix 开始渲染广告")
        }
    }
}
