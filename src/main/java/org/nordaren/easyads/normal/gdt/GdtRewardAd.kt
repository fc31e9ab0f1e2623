/*
 * Loads and shows a GDT rewarded video for the shared NormalRewardAd flow. doLoad gets an activity
 * and code id and builds a RewardVideoAD whose listener drives the base class. Loading cancels the
 * timeout. Caching either marks the ad loaded for a later show() in silent mode or shows it at
 * once. A reward sets verified, and closing posts the reward callback. Loaded is cleared whenever
 * the video is shown, so isReady and show() let each cached video play only once.
 */
package org.nordaren.easyads.normal.gdt

import androidx.activity.ComponentActivity
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalRewardAd
import org.nordaren.easyads.option.AdOption
import org.nordaren.easyads.utils.AdCheckUtils

class GdtRewardAd(
    activity: ComponentActivity,
    option: AdOption,
    app: NormalAdApp,
    listener: AdListener2,
) : NormalRewardAd(activity, option, app, listener) {

    /**
     * Rebuilt on every doLoad and cleared by destroy; onVideoCached stops early when it is null.
     */
    private var rewardVideoAd: RewardVideoAD? = null

    //显示激励广告
    private fun showRewardVideo(activity: ComponentActivity) {
        if (isDestroyed()) return
        // Cleared before showing, so a second show() sees isReady false and cannot replay the same
        // video.
        setLoaded(false)
        rewardVideoAd?.showAD(activity)
    }

    override fun destroy() {
        AdLogger.logger.logVerbose("$simpleName destroy")
        setLoaded(false)
        rewardVideoAd = null
        // Every notification goes through provider?, so nulling it keeps SDK callbacks that arrive
        // after destroy from reaching the listener.
        provider = null
    }

    override fun isReady(): Boolean {
        // True only when a silent load has cached the video, the SDK has not shown it, it is still
        // valid and the ad is not destroyed; a null ad fails the isValid check.
        return loaded && rewardVideoAd?.hasShown() != true && rewardVideoAd?.isValid == true && !isDestroyed()
    }

    override fun doLoad() {
        // Reset on each load so a value from an earlier video does not carry into this request.
        skipped = false
        requestAdCode(option.requestCode ?: 0) { activity, codeId ->
            rewardVideoAd = RewardVideoAD(activity,
                codeId,
                object : RewardVideoADListener {
                    override fun onADClick() {
                        AdLogger.logger.logVerbose("$simpleName onADClick")
                        provider?.onAdClick(this@GdtRewardAd)
                    }

                    override fun onADClose() {
                        AdLogger.logger.logVerbose("$simpleName onADClose")
                        postRewardCallback()
                    }

                    override fun onADExpose() {
                        AdLogger.logger.logVerbose("$simpleName onADExpose")
                    }

                    override fun onADLoad() {
                        AdLogger.logger.logVerbose("$simpleName onADLoad")
                        // The timeout ends at load, although caching may still follow.
                        cancelTimeout()
                        provider?.onAdLoaded(this@GdtRewardAd)
                    }

                    override fun onADShow() {
                        AdLogger.logger.logVerbose("$simpleName onADShow")
                        provider?.onAdShow(this@GdtRewardAd)
                        scheduleStop()
                        setLoaded(false)
                    }

                    override fun onError(e: AdError?) {
                        AdLogger.logger.logDebug("$simpleName onError，code = ${e?.errorCode}，msg = ${e?.errorMsg}")
                        closeRewardDialog()
                        if (AdCheckUtils.shouldRetry(e)) {
                            scheduleStop()
                        }
                    }

                    override fun onReward(map: MutableMap<String, Any>?) {
                        AdLogger.logger.logVerbose("$simpleName onReward")
                        // Only records the reward; the listener learns of it on close, through
                        // postRewardCallback.
                        verified = true
                    }

                    override fun onVideoCached() {
                        AdLogger.logger.logVerbose("$simpleName onVideoCached")
                        option.dialog?.dismiss()
                        // A request id already seen under dedupKey discards this load through
                        // destroy2, so it is neither marked loaded nor shown.
                        val requestId = (rewardVideoAd ?: return).extraInfo?.get("request_id")?.toString() ?: ""
                        if (AdCheckUtils.isDuplicate(dedupKey, requestId)) {
                            AdLogger.logger.logDebug("$simpleName 广告request_id重复")
                            destroy2()
                            return
                        }
                        if (option.isSilent) {
                            setLoaded(true)
                        } else {
                            showRewardVideo(activity)
                        }
                        provider?.onVideoCached(this@GdtRewardAd)
                    }

                    override fun onVideoComplete() {
                        AdLogger.logger.logVerbose("$simpleName onVideoComplete")
                    }
                }, !option.isMuted)
            // The timeout starts before loadAD and is cancelled in onADLoad; in non-silent mode
            // the dialog stays up until onVideoCached dismisses it.
            startLoadTimeout()
            if (!option.isSilent) option.dialog?.show()
            rewardVideoAd!!.loadAD()
        }
    }

    override fun show() {
        if (isReady()) {
            activity?.also {
                showRewardVideo(it)
            }
        }
    }
}
