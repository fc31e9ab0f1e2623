/*
 * Requests a rewarded video through the openadsdk TTAdNative loader, shows it as soon as the SDK
 * reports it cached, and turns the SDK callbacks into RewardVideoAd callbacks. loadAd shows the
 * loading dialog and starts the timeout, and onAdShow cancels that timeout. onRewardVerify records
 * whether a reward was granted, and onAdClose then reports onFinish or onAbort on the UI thread.
 * The isFailed flag, set by onVideoError, limits the failure report to one and suppresses the
 * close outcome.
 */
package com.github.ad.bytedance

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.RewardVideoAd

/**
 * Acts as its own load listener, interaction listener and download listener, so the same instance
 * is handed to the SDK for all three.
 */
internal class ByteDanceRewardVideoAd(account: AdAccount, activity: Activity, loadDialog: ILoadingDialog, callback: RewardVideoAd.Callback, logger: AdLogger) :
    RewardVideoAd(account, activity, loadDialog, callback, logger), TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {
    /**
     * Created once per instance from the application context rather than from the activity.
     */
    private val adNative: TTAdNative

    init {
        val ttAdManager = TTAdSdk.getAdManager()
        ttAdManager.requestPermissionIfNecessary(activity)
        adNative = ttAdManager.createAdNative(activity.applicationContext)
    }

    override fun destroy() {
        
    }

    override fun loadAd(vertical: Boolean) {
        // If the activity has been collected, nothing is requested and no callback fires.
        weakActivity.get()?.let {
            try {
                val metric = it.resources.displayMetrics
                val densityDpi = metric.density
                // Converts pixels to dp for the express view size: 1080 px at density 3.0 gives
                // 360 + 0.5 = 360.5 dp. The 0.5 is added to the float, so the value is not
                // rounded.
                val widthDp = metric.widthPixels / densityDpi + 0.5f
                val heightDp = metric.heightPixels / densityDpi + 0.5f
                val adSlot = AdSlot.Builder()
                    .setCodeId(account.getRewardVideoCodeId(0))
                    .setSupportDeepLink(true)
                    .setRewardName("金币")
                    .setRewardAmount(1)
                    .setExpressViewAcceptedSize(widthDp, heightDp)
                    .setUserID("user123")
                    .setOrientation(1)
                    .build()
                // The result arrives through onRewardVideoAdLoad and onRewardVideoCached on this
                // instance.
                adNative.loadRewardVideoAd(adSlot, this)
                loadDialog.show()
                // The timeout started here is cancelled only in onAdShow.
                startTimeoutTask()
                logger.d("开始请求激励视频广告")
            } catch (e: Exception) {
                // Any exception while building or sending the request closes the dialog and is
                // reported as a load failure.
                loadDialog.dismiss()
                callback.onLoadFail(this)
            }
        }
    }

    override fun onActivityResume() {
        
    }

    override fun onActivityStop() {
        
    }

    override fun onAdClose() {
        logger.d("ByteDanceRewardVideoAd onAdClose")
        loadDialog.dismiss()
        adStateListener?.onDismiss()
        // After a video error the failure has already been reported, so no close outcome is sent.
        if (!isFailed) {
            // reward holds the last result from onRewardVerify; without a verified reward, the
            // close counts as an abort.
            if (reward) {
                val activity = weakActivity.get() ?: return
                // Callbacks are posted to the UI thread; inside the Runnable, this refers to the
                // Runnable, hence the labelled reference.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        callback.onFinish(this@ByteDanceRewardVideoAd)
                        // Display time is saved only for a rewarded view.
                        saveDisplayTime()
                    }
                })
            } else {
                val activity = weakActivity.get() ?: return
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        callback.onAbort(this@ByteDanceRewardVideoAd)
                    }
                })
            }
        }
    }

    override fun onAdShow() {
        logger.d("ByteDanceRewardVideoAd onAdShow")
        loadDialog.dismiss()
        // Once the video is on screen, the load timeout no longer applies.
        cancelTimeoutTask()
        adStateListener?.onShow()
    }

    override fun onAdVideoBarClick() {
        logger.d("ByteDanceRewardVideoAd onAdVideoBarClick")
        adStateListener?.onClicked()
    }

    override fun onDownloadActive(p0: Long, p1: Long, p2: String?, p3: String?) {
        
    }

    override fun onDownloadFailed(p0: Long, p1: Long, p2: String?, p3: String?) {
        
    }

    override fun onDownloadFinished(p0: Long, p1: String?, p2: String?) {
        
    }

    override fun onDownloadPaused(p0: Long, p1: Long, p2: String?, p3: String?) {
        
    }

    override fun onError(code: Int, msg: String?) {
        logger.d("ByteDanceRewardVideoAd onPlayedError: $code, $msg")
        adStateListener?.onLoadFail()
    }

    override fun onIdle() {
        
    }

    override fun onInstalled(p0: String?, p1: String?) {
        
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        logger.d("ByteDanceRewardVideoAd onRewardVerify: $rewardVerify, $rewardAmount, $rewardName, $errorCode, $errorMsg")
        // A false verification overwrites an earlier true one.
        reward = rewardVerify
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        logger.d("ByteDanceRewardVideoAd onRewardVideoAdLoad")
        // Showing waits for onRewardVideoCached, so this callback only closes the dialog.
        loadDialog.dismiss()
    }

    override fun onRewardVideoCached() {
        
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
        logger.d( "ByteDanceRewardVideoAd onRewardVideoCached")
        loadDialog.dismiss()
        if (weakActivity.get() == null) {
            return
        }
        // Listeners are attached before showing so that show, reward and close events reach this
        // instance; a null ad leaves the dialog closed with no callback.
        ad?.let {
            it.setRewardAdInteractionListener(this)
            it.setDownloadListener(this)
            it.showRewardVideoAd(weakActivity.get() as Activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes")
        }
    }

    override fun onSkippedVideo() {
        logger.d("ByteDanceRewardVideoAd onSkippedVideo")
    }

    override fun onVideoComplete() {
        logger.d("ByteDanceRewardVideoAd onVideoComplete")
    }

    override fun onVideoError() {
        logger.d("ByteDanceRewardVideoAd onVideoError")
        if (weakActivity.get() != null) {
            // isFailed keeps onLoadFail from firing twice and also stops onAdClose from reporting
            // an outcome.
            if (!isFailed) {
                callback.onLoadFail(this)
            }
            isFailed = true
        }
        loadDialog.dismiss()
    }
}
