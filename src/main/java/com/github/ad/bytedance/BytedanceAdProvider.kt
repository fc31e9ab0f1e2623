/*
 * Builds banner, interstitial, native, reward-video and splash ads on top of TTAdSdk, and passes
 * every one the same account and logger. initialize must run before account() or any create
 * method. Those members read lateinit fields that are only assigned in initialize and would throw
 * otherwise. weightValue returns the weight given at initialization, or 1 before that.
 */
package com.github.ad.bytedance

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.BannerAd
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.InstlAd
import com.github.fendarel.ad.NativeAd
import com.github.fendarel.ad.PlatformAdProvider
import com.github.fendarel.ad.RewardVideoAd
import com.github.fendarel.ad.SplashAd

/**
 * Registering under this route path lets the provider be looked up through ARouter instead of
 * being referenced directly.
 */
@Route(path = "/bytedancead/provider")
class BytedanceAdProvider : PlatformAdProvider {

    private var weight = 1
    private lateinit var account: AdAccount
    private lateinit var logger: AdLogger

    /**
     * Left empty, because all setup happens in initialize, which receives the application and the
     * account.
     */
    override fun init(context: Context?) {
    }

    override fun account(): AdAccount = account

    override fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd {
        return BytedanceBannerAd(account, activity, container, logger)
    }

    override fun createInstrlAd(activity: Activity): InstlAd {
        return ByteDanceInstlAd(account, activity, logger)
    }

    override fun createNativeAd(activity: Activity, container: ViewGroup, width: Int): NativeAd {
        return ByteDanceNativeAd(account, activity, container, width, logger)
    }

    override fun createRewardVideoAd(
        activity: Activity,
        loadDialog: ILoadingDialog,
        callback: RewardVideoAd.Callback,
    ): RewardVideoAd {
        return ByteDanceRewardVideoAd(account, activity, loadDialog, callback, logger)
    }

    override fun createSplashAd(activity: Activity, container: ViewGroup, height: Int): SplashAd {
        return ByteDanceSplashAd(account, activity, container, height, logger)
    }

    override fun weightValue(): Int = weight

    override fun initialize(
        application: Application,
        account: AdAccount,
        weight: Int,
        channel: String,
        logger: AdLogger,
    ) {
        this.account = account
        this.weight = weight
        this.logger = logger
        // The SDK is configured from the account's union app id and name, with texture view and
        // multi-process support turned off.
        val config = TTAdConfig.Builder()
            .appId(account.unionAppId)
            .useTextureView(false)
            .appName(account.unionAppName)
            .titleBarTheme(1)
            .allowShowNotify(true).supportMultiProcess(false).build()
        TTAdSdk.init(application, config)
        logger.d("穿山甲初始化，name = ${account.unionAppName}， appId = ${account.unionAppId}")
    }
}
