/*
 * Connects TTAdSdk to the PlatformAdProvider contract. initialize stores the account, weight,
 * logger and controller. It builds the SDK config, including a privacy controller and a JSON
 * personalisation string, and posts SDK init and start to the main thread. InitCallback later sets
 * initState to 1 or 0. Every create*Ad method returns null while initState is not 1, or when the
 * controller reports a non-empty geo address outside mainland China. Otherwise it builds the
 * matching CSJ ad object from the stored account and logger. The nested controller classes answer
 * the SDK's privacy and device-data questions by forwarding to the AdController.
 */
package com.github.ad.csj

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.sdk.openadsdk.LocationProvider
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdController
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.AdUtil
import com.github.fendarel.ad.BannerAd
import com.github.fendarel.ad.ILoadingDialog
import com.github.fendarel.ad.InstlAd
import com.github.fendarel.ad.NativeAd
import com.github.fendarel.ad.PlatformAdProvider
import com.github.fendarel.ad.RewardVideoAd
import com.github.fendarel.ad.SplashAd

import org.json.JSONArray
import org.json.JSONObject

/**
 * 穿山甲广告平台提供者
 */
@Route(path = "/csjad/provider")
class CSJAdProvider: PlatformAdProvider {
    /**
     * Stays 1 until initialize overwrites it; weightValue returns it unchanged.
     */
    private var weight = 1
    /**
     * -1 means no SDK callback yet, 1 means init succeeded and the SDK reports ready, and 0 means
     * init failed or the SDK was not ready.
     */
    private var initState = -1
    /**
     * These lateinit fields are set only in initialize, so calling account() before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var logger: AdLogger
    private lateinit var account: AdAccount
    private lateinit var controller: AdController

    /**
     * Left empty; all setup happens in initialize.
     */
    override fun init(context: Context?) {

    }

    override fun account(): AdAccount {
        return account
    }

    override fun createBannerAd(
        activity: Activity,
        container: ViewGroup
    ): BannerAd? {
        // A null result means this provider gives no ad. The same gate guards every create method.
        if (isAdRestricted()) {
            return null
        }
        return CSJBannerAd(account, activity, container, logger);
    }

    override fun createInstlAd(activity: Activity): InstlAd? {
        if (isAdRestricted()) {
            return null
        }
        return CSJInstlAd(account, activity, logger)
    }

    override fun createNativeAd(activity: Activity, posId: Int): NativeAd? {
        if (isAdRestricted()) {
            return null
        }
        return CSJNativeAd(account, activity, posId, logger)
    }

    override fun createRewardVideoAd(
        activity: Activity,
        loadDialog: ILoadingDialog
    ): RewardVideoAd? {
        if (isAdRestricted()) {
            return null
        }
        return CSJRewardVideoAd(account, activity, loadDialog, logger)
    }

    override fun createSplashAd(
        activity: Activity,
        skipContainer: ViewGroup,
        flashSecond: Int
    ): SplashAd? {
        if (isAdRestricted()) {
            return null
        }
        return CSJSplashAd(account, activity, skipContainer, flashSecond, logger);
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

        // The app id and name come from the account, multi-process support from the controller,
        // and the SDK debug flag follows logger.enabled.
        val configBuilder = TTAdConfig.Builder()
            .appId(account.unionAppId)
            .useTextureView(false)
            .appName(account.unionAppName)
            .titleBarTheme(1)
            .allowShowNotify(true)
            .supportMultiProcess(controller.supportMultiProcess())
            .directDownloadNetworkType()
            .useMediation(false)
            .debug(logger.enabled)

        // customController
        configBuilder.customController(AdCustomController(controller))

        // 个性化广告
        val config = buildPersonalizationJson()
        // buildPersonalizationJson returns an empty string only on an exception, and then no data
        // is set on the builder.
        if (!config.isBlank()) {
            // 个性化广告
            configBuilder.data(config)
        }

        // Init is posted to the main looper, so initialize returns before the SDK starts and
        // initState stays -1 until the callback runs.
        Handler(Looper.getMainLooper())
            .post {
                TTAdSdk.init(application, configBuilder.build())
                TTAdSdk.start(InitCallback(this, logger, account))
            }
    }

    override fun weightValue(): Int {
        return weight
    }

    /**
     * Claims support for every ad type string, whatever its value.
     */
    override fun isAdSupported(type: String): Boolean {
        return true
    }

    /**
     * Example: with initState 1 and a null or empty geo address this returns false; a non-empty
     * address that AdUtil.isChinaMainland rejects returns true. While initState is -1 or 0 it
     * returns true before the controller is read.
     */
    private fun isAdRestricted(): Boolean {
        // 未初始化or初始化失败
        if (initState != 1) {
            return true
        }
        // 不在大陆范围内
        val geoAddress = controller.geoAddress()
        if (!geoAddress.isNullOrEmpty() && !AdUtil.isChinaMainland(controller.geoAddress()!!)) {
            return true
        }
        return false
    }

    /**
     * 构建个性化数据
     * @return 个性化数据
     */
    private fun buildPersonalizationJson(): String {
        // With personalised ads on and shake off, this yields
        // [{"name":"personal_ads_type","value":"1"},{"name":"is_shake_ads","value":"0"}]. Any
        // exception is swallowed and yields an empty string.
        try {
            // personal_ads_type 字段1开启个性化，0关闭个性化
            // is_shake_ads 是否开启摇一摇 1开启 0关闭
            val jsonArray = JSONArray();
            val personalObj = JSONObject();
            personalObj.put("name", "personal_ads_type");
            personalObj.put("value", if (controller.isPersonalAdsEnabled) "1" else "0");

            val shakeAdsObj = JSONObject();
            shakeAdsObj.put("name", "is_shake_ads");
            shakeAdsObj.put("value", if (controller.shakable()) "1" else "0");

            jsonArray.put(personalObj)
            jsonArray.put(shakeAdsObj)
            return jsonArray.toString();
        } catch (ex: Exception) {
            // ignore
        }
        return ""
    }

    /**
     * Nested in the provider, so it can write the provider's private initState directly.
     */
    class InitCallback(
        private val provider: CSJAdProvider,
        private val logger: AdLogger,
        private val account: AdAccount
    ) : TTAdSdk.Callback {

        override fun success() {
            // Even a success callback leaves initState at 0 when TTAdSdk.isSdkReady() is false,
            // which keeps ads restricted.
            provider.initState = if (TTAdSdk.isSdkReady()) 1 else 0
            logger.d("穿山甲初始化成功，name = ${account.unionAppName}，appId = ${account.unionAppId}")
        }

        override fun fail(code: Int, message: String?) {
            provider.initState = 0
            logger.e("穿山甲初始化失败：$message，name = ${account.unionAppName}，appId = ${account.unionAppId}")
        }
    }

    /**
     * Each override forwards to the AdController, so the SDK sees the app's current permission
     * choices. Wi-Fi state access is tied to canReadMacAddress.
     */
    internal class AdCustomController constructor(private val controller: AdController) : TTCustomController() {

        override fun isCanUseWifiState(): Boolean {
            return controller.canReadMacAddress()
        }

        override fun alist(): Boolean {
            return controller.canReadAppList()
        }

        override fun getMacAddress(): String? {
            return controller.macAddress
        }

        override fun isCanUsePhoneState(): Boolean {
            return controller.canReadPhoneState()
        }

        override fun getDevImei(): String? {
            return controller.imei
        }

        override fun getDevOaid(): String? {
            return controller.oaid
        }

        override fun isCanUseLocation(): Boolean {
            return controller.canReadLocation()
        }

        /**
         * A location is offered only when both latitude and longitude are non-null. LocationInfo
         * reads them again from the controller on each call rather than keeping a copy.
         */
        override fun getTTLocation(): LocationProvider? {
            return if (controller.latitude != null && controller.longitude != null) LocationInfo(controller) else null
        }

        override fun isCanUseWriteExternal(): Boolean {
            return controller.canUseStorage()
        }

        override fun isCanUseAndroidId(): Boolean {
            return controller.canUseAndroidId()
        }

        override fun getMediationPrivacyConfig(): IMediationPrivacyConfig {
            return PrivacyConfig(controller)
        }

        internal class LocationInfo constructor(private val controller: AdController): LocationProvider {

            override fun getLatitude(): Double {
                return controller.latitude!!
            }

            override fun getLongitude(): Double {
                return controller.longitude!!
            }
        }

        /**
         * Personalisation is limited only when the controller disables personalised ads.
         */
        internal class PrivacyConfig constructor(private val controller: AdController): MediationPrivacyConfig() {

            override fun isLimitPersonalAds(): Boolean {
                // 关闭个性化广告时才限制
                return !controller.isPersonalAdsEnabled
            }

            override fun isProgrammaticRecommend(): Boolean {
                return controller.isProgrammaticAdsEnabled
            }

            /**
             * OAID use is always reported as not allowed here, even though getDevOaid still passes
             * the controller's oaid to the SDK.
             */
            override fun isCanUseOaid(): Boolean {
                return false
            }
        }
    }
}
