/*
 * Maps FullScreenVideoAd callbacks onto BaiDuFullVideoAd state and its provider. A successful load
 * only cancels the timeout, because readiness waits for onVideoDownloadSuccess. Load failures and
 * download failures both end in destroy2.
 */
package org.nordaren.easyads.normal.bd

import com.baidu.mobads.sdk.api.FullScreenVideoAd

import org.nordaren.easyads.AdLogger

class FullVideoListener(
    private val ad: BaiDuFullVideoAd
) : FullScreenVideoAd.FullScreenVideoAdListener {
    override fun onAdClick() {
        AdLogger.logger().debug("${ad.logName} onAdClick")
        ad.provider?.onAdClick(ad)
    }

    /**
     * Progress is only logged; the provider just hears the close.
     */
    override fun onAdClose(progress: Float) {
        AdLogger.logger().debug("${ad.logName} onAdClose，播放进度 = $progress")
        ad.provider?.onAdClose(ad)
    }

    override fun onAdFailed(msg: String?) {
        AdLogger.logger().error("${ad.logName} onAdFailed，msg = $msg")
        ad.destroy2()
    }

    override fun onAdLoaded() {
        AdLogger.logger().debug("${ad.logName} onAdLoaded")
        ad.stopLoadTimeout()
    }

    override fun onAdSkip(progress: Float) {
        AdLogger.logger().debug("${ad.logName} onAdSkip，播放进度 = $progress")
    }

    /**
     * Dismisses the loading dialog shown by doLoad and clears loaded, so the same load is not
     * shown again.
     */
    override fun onAdShow() {
        AdLogger.logger().debug("${ad.logName} onAdShow")
        ad.provider?.onAdShow(ad)
        ad.markExposed()
        ad.videoOption.getLoadingDialog()?.dismiss()
        ad.updateLoaded(false)
    }

    override fun onVideoDownloadFailed() {
        AdLogger.logger().debug("${ad.logName} onVideoDownloadFailed")
        ad.destroy2()
    }

    override fun onVideoDownloadSuccess() {
        AdLogger.logger().debug("${ad.logName} onVideoDownloadSuccess")
        // With preload, loaded becomes true and a later show() plays the video; otherwise it plays
        // at once.
        if (ad.videoOption.isPreloadOnly()) {
            ad.updateLoaded(true)
        } else {
            ad.showAd()
        }
        // Reached in both branches, so without preload onAdReady comes after showAd has returned.
        ad.provider?.onAdReady(ad)
    }

    override fun playCompletion() {
        AdLogger.logger().debug("${ad.logName} playCompletion")
    }

}
