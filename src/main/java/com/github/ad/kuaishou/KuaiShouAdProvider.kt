/*
 * Adapts the Kuaishou ad SDK (KsAdSDK) to the PlatformAdProvider interface. initialize stores the
 * account, weight, logger and controller, builds an SdkConfig from them and starts the SDK, and
 * the SDK's start callback sets initState. Each create method returns a Kuaishou ad object only
 * once initState is 1, so initialize must run and report success first; before that, and after a
 * failure, they return null. Banner ads are not offered: createBannerAd always returns null and
 * isAdSupported rejects "banner". The nested CustomController answers the SDK's privacy and
 * device-data questions by delegating to the AdController.
 */
package com.github.ad.kuaishou

import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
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
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsCustomController
import com.kwad.sdk.api.KsInitCallback
import com.kwad.sdk.api.SdkConfig

@Route(path = "/kuaishouad/provider")
class KuaiShouAdProvider : PlatformAdProvider {

    /**
     * Lateinit, so calling account() before initialize throws UninitializedPropertyAccessException
     * instead of returning a default.
     */
    private lateinit var account: AdAccount
    private var weight: Int = 1
    /**
     * Set to -1 until the SDK start callback runs, then to 0 on failure or 1 on success; every
     * create method checks for 1.
     */
    private var initState: Int = -1
    private lateinit var logger: AdLogger
    private lateinit var controller: AdController

    override fun account(): AdAccount {
        return account
    }

    override fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd? {
        return null
    }

    override fun createInstlAd(activity: Activity): InstlAd? {
        return if (initState == 1) KuaiShouInstlAd(
            account,
            activity,
            logger
        ) else null
    }

    override fun createNativeAd(activity: Activity, count: Int): NativeAd? {
        return if (initState == 1) KuaiShouNativeAd(
            account,
            activity,
            count,
            logger
        ) else null
    }

    override fun createRewardVideoAd(
        activity: Activity,
        loadDialog: ILoadingDialog
    ): RewardVideoAd? {
        return if (initState == 1) KuaiShouRewardVideoAd(
            account,
            activity,
            loadDialog,
            logger
        ) else null
    }

    override fun createSplashAd(
        activity: Activity,
        container: ViewGroup,
        backImage: Int
    ): SplashAd? {
        // Splash is the only ad type here that is handed the controller as well as the account.
        return if (initState == 1) KuaiShouSplashAd(
            controller,
            account,
            activity,
            container,
            backImage,
            logger
        ) else null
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
        val config = SdkConfig.Builder()
            .appId(account.getUnionAppId())
            .appName(account.getUnionAppName() ?: "Android tool app")
            .showNotification(true)
            .debug(logger.getEnabled())
        // Routes the SDK's permission checks and device-data reads through the controller instead
        // of letting the SDK decide on its own.
        config.customController(CustomController(controller))
        // The personal and programmatic recommendation switches are set globally from the
        // controller's consent flags.
        KsAdSDK.setPersonalRecommend(controller.isPersonalAdsEnabled())
        KsAdSDK.setProgrammaticRecommend(controller.isProgrammaticAdsEnabled())
        // This callback is the only place initState changes, and the create methods depend on it.
        config.setStartCallback(object : KsInitCallback {
            override fun onFail(p0: Int, p1: String?) {
                // The failure code and message passed in are not logged; only a fixed text is.
                initState = 0
                logger.d("快手联盟初始化失败")
            }

            override fun onSuccess() {
                initState = 1
                logger.d("快手联盟初始化成功，appid = ${account.getUnionAppId()}")
            }
        })
        // init receives the built config, and start then begins the SDK, which leads to onSuccess
        // or onFail.
        KsAdSDK.init(application, config.build())
        KsAdSDK.start()
    }

    override fun isAdSupported(type: String): Boolean {
        // Every type name except exactly "banner" is reported as supported.
        return type != "banner"
    }

    override fun weightValue(): Int {
        return weight
    }

    /**
     * Left empty; all setup happens in initialize, which receives the account and controller.
     */
    override fun init(context: Context?) {

    }

    /**
     * Each KsCustomController permission or getter maps onto the matching AdController call, so
     * consent decisions stay with the app.
     */
    class CustomController(private val controller: AdController): KsCustomController() {

        override fun canReadInstalledPackages(): Boolean {
            return controller.canReadAppList()
        }

        override fun canReadLocation(): Boolean {
            return controller.canReadLocation()
        }

        override fun canUseMacAddress(): Boolean {
            return controller.canReadMacAddress()
        }

        // The SDK reads the OAID itself only when the app has none to hand over
        override fun canUseOaid(): Boolean {
            return controller.getOaid().isNullOrEmpty()
        }

        override fun canUsePhoneState(): Boolean {
            return controller.canReadPhoneState()
        }

        override fun canUseStoragePermission(): Boolean {
            return controller.canUseStorage()
        }

        override fun getImei(): String {
            // The SDK getter returns a non-null String, so a missing IMEI becomes an empty string.
            return controller.getImei() ?: ""
        }

        override fun getLocation(): Location? {
            // A Location is built only when both coordinates are present; if either one is
            // missing, the SDK gets null.
            return if (controller.getLatitude() != null && controller.getLongitude() != null) {
                val location = Location("gps")
                location.latitude = controller.getLatitude()!!
                location.longitude = controller.getLongitude()!!
                // The controller's time is multiplied by 1000 to give the milliseconds
                // Location.time uses, so 1000 becomes 1000000; a missing time becomes 0.
                location.time = (controller.getLocationTime() ?: 0) * 1000L
                location
            } else null
        }

        override fun getMacAddress(): String {
            // A missing MAC address becomes an empty string, because the SDK method cannot return
            // null.
            return controller.getMacAddress() ?: ""
        }

        override fun getOaid(): String {
            return controller.getOaid() ?: ""
        }

    }
}
