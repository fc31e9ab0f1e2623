/*
 * A facade over MKMP.adProvider. Every creator returns null when no provider is set. Reward videos
 * can be shown through a lambda that receives true only for a finished video. The adapter always
 * destroys the ad after reporting.
 */
package galbedex.lib.helper

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.Keep
import com.github.fendarel.ad.BannerAd
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.InstlAd
import com.github.fendarel.ad.NativeAd
import com.github.fendarel.ad.RewardVideoAd
import com.github.fendarel.ad.SplashAd
import galbedex.lib.MKMP

@Keep
object AdHelper {

    /**
     * 显示激励视频广告
     */
    fun showRewardVideoAd(activity: Activity, loadingDialog: ILoadingDialog, vertical: Boolean, force: Boolean, callback: (Boolean) -> Unit) {
        // The adapter wraps the lambda before the ad exists, so every outcome of this ad goes
        // through one place.
        val ads = MKMP.adProvider?.createRewardVideoAd(activity, loadingDialog, force, RewardCallbackAdapter(callback))
        // With no provider the caller gets false at once, so the lambda is still called exactly
        // once on this path.
        if (ads == null) callback(false) else ads.loadAd(vertical)
    }

    /**
     * 激励视频回调：完成时回调true，中止或加载失败时回调false，之后销毁广告
     */
    private class RewardCallbackAdapter(private val callback: (Boolean) -> Unit) : RewardVideoAd.Callback {
        /**
         * The callback runs before destroy, so the ad is still intact while the caller reacts.
         */
        override fun onLoadFail(ad: RewardVideoAd) {
            callback(false)
            ad.destroy()
        }

        /**
         * Only a finished (rewarded) video reports true; an abort reports false just like a load failure.
         */
        override fun onAbort(ad: RewardVideoAd) {
            callback(false)
            ad.destroy()
        }

        override fun onFinish(ad: RewardVideoAd) {
            callback(true)
            ad.destroy()
        }
    }

    /**
     * 创建激励视频广告
     */
    fun createRewardVideoAd(activity: Activity, loadingDialog: ILoadingDialog, force: Boolean, callback: RewardVideoAd.Callback): RewardVideoAd? {
        // Unlike showRewardVideoAd, this leaves loading and destroying to the caller, who supplies
        // the raw callback.
        return MKMP.adProvider?.createRewardVideoAd(activity, loadingDialog, force, callback)
    }

    /**
     * 创建Banner广告
     */
    fun createBannerAd(activity: Activity, container: ViewGroup, force: Boolean): BannerAd? {
        // Only the banner is started here: apply calls load() and returns the same instance. The
        // native, interstitial and splash creators return the ad as the provider built it.
        return MKMP.adProvider?.createBannerAd(activity, container, force)?.apply { load() }
    }

    /**
     * 创建信息流广告
     */
    fun createNativeAd(activity: Activity, container: ViewGroup, width: Int, force: Boolean): NativeAd? {
        return MKMP.adProvider?.createNativeAd(activity, container, width, force)
    }

    /**
     * 创建插屏广告
     */
    fun createInstlAd(activity: Activity, force: Boolean): InstlAd? {
        return MKMP.adProvider?.createInstrlAd(activity, force)
    }

    /**
     * 开屏广告
     */
    fun createSplashAd(activity: Activity, container: ViewGroup, height: Int, force: Boolean): SplashAd? {
        return MKMP.adProvider?.createSplashAd(activity, container, height, force)
    }
}
