/*
 * Adapts the Tencent GDT ad SDK (GDTAdSdk) to PlatformAdProvider. initialize stores the account,
 * weight, logger and controller, pushes the controller's consent flags and a channel code into
 * GlobalSetting, then initialises and starts the SDK, and the start listener sets initState. All
 * ad kinds, banner included, are supported. Each create method returns an ad only after initState
 * reaches 1. Before building the ad, it rewrites the extra user data in GlobalSetting (location,
 * WeChat open id, shake flag) from the controller, so each new ad sees the controller's current
 * values.
 */
package com.github.ad.tencent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdController
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.BannerAd
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.InstlAd
import com.github.fendarel.ad.NativeAd
import com.github.fendarel.ad.PlatformAdProvider
import com.github.fendarel.ad.RewardVideoAd
import com.github.fendarel.ad.SplashAd
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import java.util.HashMap
import java.util.Locale

@Route(path = "/tencentad/provider")
class TencentAdProvider : PlatformAdProvider {

    private lateinit var account: AdAccount
    private var weight: Int = 1
    /**
     * Set to -1 until the start listener fires, then to 0 on failure or 1 on success; each create
     * method requires 1.
     */
    private var initState: Int = -1
    private lateinit var logger: AdLogger
    private lateinit var controller: AdController

    override fun account(): AdAccount {
        return account
    }

    override fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd? {
        // The extra user data is refreshed on every creation, not once at initialize, so location
        // or open-id changes made after startup reach later ads.
        return if (initState == 1)  {
            applyExtraUserData()
            TencentBannerAd(
                account,
                activity,
                container,
                logger
            )
        } else null
    }

    override fun createInstlAd(activity: Activity): InstlAd? {
        return if (initState == 1) {
            applyExtraUserData()
            TencentInstlAd(
                account,
                activity,
                logger
            )
        } else null
    }

    override fun createNativeAd(activity: Activity, count: Int): NativeAd? {
        return if (initState == 1) {
            applyExtraUserData()
            TencentNativeAd(
                account,
                activity,
                count,
                logger
            )
        } else null
    }

    override fun createRewardVideoAd(
        activity: Activity,
        loadDialog: ILoadingDialog
    ): RewardVideoAd? {
        return if (initState == 1) {
            applyExtraUserData()
            TencentRewardVideoAd(
                account,
                activity,
                loadDialog,
                logger
            )
        } else null
    }

    override fun createSplashAd(
        activity: Activity,
        container: ViewGroup,
        backImage: Int
    ): SplashAd? {
        return if (initState == 1) {
            applyExtraUserData()
            TencentSplashAd(
                account,
                activity,
                container,
                backImage,
                logger
            )
        } else null
    }

    override fun getInitState(): Int {
        return initState
    }

    override fun initialize(
        application: Application,
        controller: AdController,
        account: AdAccount,
        weight: Int,
        channel: String,
        logger: AdLogger
    ) {
        this.account = account
        this.weight = weight
        this.logger = logger
        this.controller = controller

        // The SDK takes the personalisation flag as an Int, so true becomes 1 and false becomes 0.
        GlobalSetting.setPersonalizedState(if (controller.isPersonalAdsEnabled()) 1 else 0)
        GlobalSetting.setEnableCollectAppInstallStatus(controller.canReadAppList())
        // Each privacy key carries the controller's matching consent, so the SDK only reads the
        // kinds of device data the app allows.
        val privacyInfo = HashMap<String, Boolean>()
        privacyInfo["mac_address"] = controller.canReadMacAddress()
        privacyInfo["android_id"] = controller.canUseAndroidId()
        privacyInfo["device_id"] = controller.canReadPhoneState()
        privacyInfo["location"] = controller.canReadLocation()
        GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo)
        // Always passed true, whatever the controller says.
        GlobalSetting.setAgreePrivacyStrategy(true)
        // Known channel names map to the SDK's numeric channel codes. The match is exact and
        // case-sensitive, so "xiaomi" gives 10 while "Xiaomi" or any other name gives 999.
        when(channel) {
            "tencent" -> GlobalSetting.setChannel(9)
            "huawei" -> GlobalSetting.setChannel(8)
            "xiaomi" -> GlobalSetting.setChannel(10)
            "oppo" -> GlobalSetting.setChannel(6)
            "vivo" -> GlobalSetting.setChannel(7)
            "baidu" -> GlobalSetting.setChannel(12)
            "meizu" -> GlobalSetting.setChannel(13)
            else -> GlobalSetting.setChannel(999)
        }
        // The SDK is initialised without starting, so all the GlobalSetting values above are in
        // place before start runs.
        GDTAdSdk.initWithoutStart(application, account.getUnionAppId())
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartFailed(p0: java.lang.Exception?) {
                // The exception passed in is not logged; only the app id is.
                initState = 0
                logger.e("优量汇初始化失败，appid = ${account.getUnionAppId()}")
            }

            override fun onStartSuccess() {
                initState = 1
                logger.d("优量汇初始化成功，appid = ${account.getUnionAppId()}")
            }
        })
    }

    override fun isAdSupported(type: String): Boolean {
        // Every ad type, banner included, is reported as supported.
        return true
    }

    override fun weightValue(): Int {
        return weight
    }

    /**
     * Builds a fresh map on each call and hands it to GlobalSetting, so keys left out this time
     * are not carried over from an earlier call.
     */
    private fun applyExtraUserData() {
        val userData = HashMap<String, String>()
        // Latitude, longitude and time are added only when all three are non-null; for example, a
        // latitude and longitude without a time add none of the three keys.
        controller.getLocationTime()?.let {
            controller.getLatitude()?.let {
                controller.getLongitude()?.let {
                    // Formatted with six decimals using the English locale, so the decimal
                    // separator is always a dot; 39.9 becomes "39.900000".
                    userData["lat"] = String.format(Locale.ENGLISH, "%.6f", controller.getLatitude())
                    userData["lng"] = String.format(Locale.ENGLISH, "%.6f", controller.getLongitude())
                    userData["loc_time"] = "${controller.getLocationTime()}"
                }
            }
        }
        // wxopenid is included only when the controller returns a non-empty id.
        controller.getWxOpenId()?.let {
            if (it.isNotEmpty()) {
                userData["wxopenid"] = controller.getWxOpenId()!!
            }
        }
        // shakable is always present, as "1" or "0".
        userData["shakable"] = if (controller.shakable()) "1" else "0"
        GlobalSetting.setExtraUserData(userData)
    }

    /**
     * Left empty; setup is done in initialize, which receives the account, controller and channel.
     */
    override fun init(context: Context?) {

    }
}
