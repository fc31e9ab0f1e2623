/*
 * Passes the reason a user picks in the feed ad's dislike window to the ad's provider; window show
 * and close events are ignored.
 */
package org.nordaren.easyads.normal.bd

import com.baidu.mobads.sdk.api.ExpressResponse

class DislikeListener(private val ad: BaiDuFeedAd) : ExpressResponse.ExpressDislikeListener {
    override fun onDislikeItemClick(reason: String?) {
        ad.provider?.onAdDislike(ad, reason)
    }

    override fun onDislikeWindowClose() {
        // 无需实现
    }

    override fun onDislikeWindowShow() {
        // 无需实现
    }

}
