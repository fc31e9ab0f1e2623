/*
 * Wraps a view the SDK has already rendered as a mediation express native ad. Its render call
 * reports success at once, sized to the full parent width and the content height.
 */
package org.nordaren.easyads.gm.custom.bz

import android.view.View
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd

class BzFeedExpressAd(private val adView: View) : MediationCustomNativeAd() {

    init {
        setExpressAd(true)
    }

    override fun getExpressView() = adView

    override fun render() {
        callRenderSuccess(
            FrameLayout.LayoutParams.MATCH_PARENT.toFloat(),
            FrameLayout.LayoutParams.WRAP_CONTENT.toFloat()
        )
    }
}
