/*
 * Contract that each ad platform implements as an ARouter provider: it is initialized with
 * account, weight, channel and logger, and its factories build each kind of ad object.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.template.IProvider

interface PlatformAdProvider : IProvider, IWeight {

    fun account(): AdAccount

    fun initialize(application: Application, account: AdAccount, weight: Int, channel: String, logger: AdLogger)

    /**
     * The factories return nullable ads, so callers must handle null.
     */
    fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd?

    fun createNativeAd(activity: Activity, container: ViewGroup, width: Int): NativeAd?

    fun createSplashAd(activity: Activity, container: ViewGroup, height: Int): SplashAd?

    fun createRewardVideoAd(activity: Activity, loadDialog: ILoadingDialog, callback: RewardVideoAd.Callback): RewardVideoAd?

    fun createInstrlAd(activity: Activity): InstlAd?
}
