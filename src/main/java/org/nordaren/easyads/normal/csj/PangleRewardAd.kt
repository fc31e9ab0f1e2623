/*
 * Loads and shows a rewarded video ad through the Pangle SDK for a `NormalRewardAd` host. `doLoad`
 * resolves a code ID, starts the load timeout and asks the SDK for the ad. The ad is stored in
 * `rewardVideoAd` and gets its interaction listener only once the video is cached. From there it
 * is either shown at once or marked as show-pending for a later `show()` when the option is in
 * preload mode. Reward validity is recorded on arrival and reported when the ad closes.
 */
package org.nordaren.easyads.normal.csj

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalRewardAd
import org.nordaren.easyads.option.AdOption
import org.nordaren.easyads.utils.ThreadUtils

class PangleRewardAd(
    activity: ComponentActivity,
    option: AdOption,
    app: NormalAdApp,
    listener: AdListener2
) : NormalRewardAd(activity, option, app, listener) {

    /**
     * Set both on load and on cache. The cached instance replaces the loaded one, and a null cache
     * result leaves this null, so `isReady` becomes false.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null

    /**
     * `showPending` is cleared right away, while the show itself is posted to the UI thread and
     * may run later.
     */
    private fun showRewardVideo(activity:ComponentActivity) {
        if (isDestroyed()) return
        ThreadUtils.runOnUiThread { rewardVideoAd?.showRewardVideoAd(activity) }
        setShowPending(false)
    }

    /**
     * Only drops the local ad reference and listener. No SDK release call is made here.
     */
    override fun destroy() {
        AdLogger.getLogger().d("${getTag()} destroy")
        setShowPending(false)
        rewardVideoAd = null
        setListener(null)
    }

    override fun isReady(): Boolean {
        return isLoaded() && rewardVideoAd != null && !isDestroyed()
    }

    override fun doLoad() {
        // The skipped flag is reset before every load so that state from an earlier ad does not
        // carry over.
        setSkipped(false)
        // The code index defaults to 0 when the option has none. The block receives the activity
        // and code ID to load with.
        requestAdCode(getOption().getCodeIndex() ?:0){ activity,codeId ->

            val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setRewardAmount(1)
                .setRewardName("解锁功能")
                .build()

            // The load timeout starts before the SDK request so a request that never calls back
            // still times out.
            startLoadTimeout()
            // The loading dialog is shown only for a direct load-and-show. It is dismissed in
            // `onAdShow`.
            if (!getOption().isPreload()){
                getOption().getLoadingDialog()?.show()
            }

            val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
            mTTAdNative.loadRewardVideoAd(
                adSlot,
                object : TTAdNative.RewardVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        AdLogger.getLogger().e("""${getTag()} onError: $code, $msg""")
                        onLoadFailed()
                        // A 20001 error also starts `startTimeout` on top of reporting the
                        // failure.
                        if (code == 20001) startTimeout()
                    }

                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                        AdLogger.getLogger().d("""${getTag()} onRewardVideoAdLoad""")
                        // The load timeout is cancelled here, but the video is not shown yet.
                        // Showing waits for `onRewardVideoCached`.
                        cancelTimeout()
                        rewardVideoAd = ad
                        getListener()?.onAdLoad(this@PangleRewardAd)
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onRewardVideoCached() {
                    }

                    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                        AdLogger.getLogger().d("""${getTag()} onRewardVideoCached""")
                        rewardVideoAd = ad
                        // A null cached ad counts as a failed load, and no listener is attached.
                        ad ?: run {
                            onLoadFailed()
                            return
                        }
                        ad.setRewardAdInteractionListener(object :
                            TTRewardVideoAd.RewardAdInteractionListener {
                            override fun onAdShow() {
                                getOption().getLoadingDialog()?.dismiss()
                                AdLogger.getLogger().d("""${getTag()} onAdShow""")
                                getListener()?.onAdShow(this@PangleRewardAd)
                                // `startTimeout` begins when the video actually appears on screen.
                                startTimeout()
                                setShowPending(false)
                            }

                            override fun onAdVideoBarClick() {
                                AdLogger.getLogger().d("""${getTag()} onAdVideoBarClick""")
                                getListener()?.onAdClick(this@PangleRewardAd)
                            }

                            override fun onAdClose() {
                                AdLogger.getLogger().d("""${getTag()} onAdClose""")
                                // The reward outcome is reported at close, after `onRewardArrived`
                                // may have recorded validity with `setVerified`.
                                postRewardCallback()
                            }

                            override fun onVideoComplete() {
                                AdLogger.getLogger().d("""${getTag()} onVideoComplete""")
                            }

                            override fun onVideoError() {
                                AdLogger.getLogger().e("""${getTag()} onVideoError""")
                                // A playback error closes the reward dialog instead of reporting a
                                // reward.
                                closeRewardDialog()
                            }

                            @Deprecated("Deprecated in Java", ReplaceWith("onRewardArrived(isRewardValid,rewardType,extraInfo)"))
                            override fun onRewardVerify(
                                isRewardValid: Boolean,
                                rewardType: Int,
                                extraInfo: String?,
                                errorCode: Int,
                                errorMsg: String?,
                            ) {
                            }

                            override fun onSkippedVideo() {
                                AdLogger.getLogger().d("""${getTag()} onSkippedVideo""")
                            }

                            override fun onRewardArrived(
                                isRewardValid: Boolean,
                                rewardType: Int,
                                extraInfo: Bundle?,
                            ) {
                                AdLogger.getLogger().d("""${getTag()} onRewardArrived""")
                                // This only records whether the reward is valid. Delivery happens
                                // in `postRewardCallback` on close.
                                setVerified(isRewardValid)
                            }

                        })

                        // In preload mode the ad waits for `show()`. Otherwise it is shown as soon
                        // as it is cached. `onAdReady` fires in both cases.
                        if (getOption().isPreload()){
                            setShowPending(true)
                        }else showRewardVideo(activity)

                        getListener()?.onAdReady(this@PangleRewardAd)

                    }
                })
        }
    }

    /**
     * Does nothing unless loaded, holding an ad and not destroyed, and an activity is still
     * available.
     */
    override fun show() {
        if (!isReady()) return
        val activity = getActivity() ?:return
        showRewardVideo(activity)
    }
}
