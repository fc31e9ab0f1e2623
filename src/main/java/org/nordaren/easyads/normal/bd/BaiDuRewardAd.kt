/*
 * Wraps the Baidu SDK's rewarded video behind the NormalRewardAd contract, following the same load
 * path as the interstitial. It resets the skipped flag, gets an activity and code id from
 * requestAdCode, and builds the RewardVideoAd with an inline listener. It then starts the load
 * timeout, shows the loading dialog for non-preload loads and calls load() through ThreadUtils.
 * The reward outcome is gathered across callbacks: onRewardVerify stores the verified flag and
 * onAdClose calls postRewardCallback. Video download success dismisses the loading dialog and
 * either shows the ad at once or marks it as pending for a later show().
 */
package org.nordaren.easyads.normal.bd

import androidx.activity.ComponentActivity
import com.baidu.mobads.sdk.api.RewardVideoAd
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalRewardAd
import org.nordaren.easyads.option.AdOption
import org.nordaren.easyads.utils.ThreadUtils

class BaiDuRewardAd : NormalRewardAd {

    /**
     * Set on each doLoad and set to null by destroy.
     */
    private var rewardAd: RewardVideoAd? = null

    constructor(activity: ComponentActivity, option: AdOption, app: NormalAdApp, listener: AdListener2) : super(activity, option, app, listener)

    /**
     * Skipped after destroy so that a late download callback cannot show the ad; clearing pending
     * show marks a preloaded ad as used.
     */
    private fun showAd(activity: ComponentActivity) {
        if (isDestroyed()) {
            return
        }
        rewardAd?.show(activity)
        setPendingShow(false)
    }

    /**
     * Drops the ad reference, the pending-show flag and the listener.
     */
    override fun destroy() {
        AdLogger.getLogger().debug("${getTag()} destroy")
        rewardAd = null
        setPendingShow(false)
        setListener(null)
    }

    override fun isReady(): Boolean {
        // Uses the SDK's own isReady() check; the result is false as soon as any of loaded,
        // SDK-ready or not-destroyed fails.
        return isLoaded() && rewardAd?.isReady() == true && !isDestroyed()
    }

    override fun doLoad() {
        // 先重置状态
        setSkipped(false)

        requestAdCode(option.getCodeIndex() ?: 0) { activity, codeId ->
            rewardAd = RewardVideoAd(
                activity,
                codeId,
                object : RewardVideoAd.RewardVideoAdListener {
                    override fun onAdClick() {
                        AdLogger.getLogger().debug("${getTag()} onAdClick")
                        getListener()?.onAdClicked(this@BaiDuRewardAd)
                    }

                    override fun onAdClose(playScale: Float) {
                        AdLogger.getLogger().debug("${getTag()} onAdClose， playScale = $playScale")
                        // The reward is reported on close rather than on verification, using
                        // whatever verified state onRewardVerify stored earlier.
                        postRewardCallback()
                    }

                    override fun onAdFailed(msg: String?) {
                        AdLogger.getLogger().error("${getTag()} onAdFailed，msg = $msg")
                        destroy2()
                    }

                    override fun onAdLoaded() {
                        AdLogger.getLogger().debug("${getTag()} onAdLoaded")
                        // 广告加载成功后取消超时计时器
                        cancelTimeout()
                        getListener()?.onAdLoaded(this@BaiDuRewardAd)
                    }

                    override fun onAdShow() {
                        AdLogger.getLogger().debug("${getTag()} onAdShow")
                        getListener()?.onAdShown(this@BaiDuRewardAd)
                        onExposed()
                        setPendingShow(false)
                    }

                    override fun onAdSkip(playScale: Float) {
                        AdLogger.getLogger().debug("${getTag()} onAdSkip，playScale = $playScale")
                    }

                    override fun onRewardVerify(rewardVerify: Boolean) {
                        AdLogger.getLogger().debug("${getTag()} onRewardVerify，rewardVerify = $rewardVerify")
                        // Only records the flag; no listener call is made here.
                        setVerified(rewardVerify)
                    }

                    override fun onVideoDownloadFailed() {
                        AdLogger.getLogger().error("${getTag()} onVideoDownloadFailed")
                        // A failed download closes the reward dialog but, unlike onAdFailed, does
                        // not call destroy2().
                        closeRewardDialog()
                    }

                    override fun onVideoDownloadSuccess() {
                        AdLogger.getLogger().debug("${getTag()} onVideoDownloadSuccess")
                        // The loading dialog is dismissed in either mode. With preload the ad then
                        // waits for show(); otherwise it is shown immediately.
                        option.getLoadingDialog()?.dismiss()
                        if (option.isPreload()) {
                            setPendingShow(true)
                        } else {
                            showAd(activity)
                        }
                        getListener()?.onAdCached(this@BaiDuRewardAd)
                    }

                    override fun playCompletion() {
                        AdLogger.getLogger().debug("${getTag()} playCompletion")
                    }
                }
            )
            rewardAd!!.setShowDialogOnSkip(true)

            // 启动超时计时器
            startLoadTimeout()
            // Only a direct, non-preload load shows the loading dialog, which the download success
            // callback dismisses.
            if (!option.isPreload()) {
                option.getLoadingDialog()?.show()
            }

            // load() runs through ThreadUtils once the listener, timeout and dialog are set up.
            ThreadUtils.execute {
                rewardAd!!.load()
            }
        }
    }

    /**
     * Does nothing unless the ad is ready and an activity is available.
     */
    override fun show() {
        if (isReady()) {
            getActivity()?.let { activity ->
                showAd(activity)
            }
        }
    }
}
