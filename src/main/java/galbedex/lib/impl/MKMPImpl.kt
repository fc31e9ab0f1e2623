/*
 * Implements the library's MKMP facade and the ad SDK's AdConfig for one Android application,
 * answering consent-gated questions about device identifiers, permissions, location and ad policy.
 * initialize must run first: it stores the application and InitDataProvider, whose MMKV backs the
 * IP-location cache, registers with EventBus and asks the server for app info. Until
 * submitPolicyAgreed(true), every consent-gated getter returns null or false; after it, the ad SDK
 * is initialized and, in the main process, an IP lookup may start. Most answers defer to the
 * provider's CustomAdConfig when it has one and otherwise fall back to local checks cached in
 * fields. IP location flows from the constructor's IP request through locateByIp into the
 * multi-channel requester, whose listener writes AppUtils.currentIpCity and the MMKV cache.
 */
package galbedex.lib.impl

import android.app.Application
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.talberix.ipgeo.IPGeo
import com.talberix.ipgeo.MultiChannelIpGeoRequester
import com.github.commons.base.AppHolder
import com.github.commons.util.Logger
import com.github.commons.util.NetworkUtil
import com.tencent.mmkv.MMKV
import java.util.concurrent.Executors
import galbedex.lib.MKMP
import galbedex.lib.entity.AppInfo
import galbedex.lib.entity.LocationOption
import galbedex.lib.entity.Theme
import galbedex.lib.iter.InitDataProvider
import galbedex.lib.net.Api
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.net.impl.ApiImpl
import galbedex.lib.ui.AppActivityLifecycleCallbacks
import galbedex.lib.utils.AdUtil
import galbedex.lib.utils.AppUtils
import galbedex.lib.utils.PermissionUtil
import galbedex.lib.utils.SysInfoUtil
import org.nordaren.easyads.AdConfig
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.CustomAdConfig
import org.nordaren.easyads.bean.GeoInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MKMPImpl: MKMP, AdConfig {

    private lateinit var application: Application
    private var policyAgreed = false
    private val api: Api = ApiImpl()
    private var theme: Theme = Theme()
    private val locationOption: LocationOption = LocationOption()
    /**
     * The identifier caches use null for "not read yet" and an empty string for "read, nothing
     * found"; getMacAddress and getImei never retry after an empty result, while getOaid and
     * getClientId retry their shared-preferences fallback on each call.
     */
    private var macAddressCache: String? = null
    private var imeiCache: String? = null
    private var oaidCache: String? = null
    private var adConfig: CustomAdConfig? = null
    private var clientIdCache: String? = null
    private val ipGeoRequester: MultiChannelIpGeoRequester = MultiChannelIpGeoRequester()
    private lateinit var initDataProvider: InitDataProvider
    private var debugMode = false
    private var logEnabled = false
    /**
     * Null means unknown; it stays null if the telephony query throws, so a later hasSimCard call
     * tries again.
     */
    private var hasSimCache: Boolean? = null
    private val executor = Executors.newCachedThreadPool()

    init {
        //请求IP和IP定位
        IPGeo().requestIp {
            it?.let {
                AppUtils.currentIp = it
                val ipGeo = findIpGeoCache(it)
                ipGeo?.let {
                    AppUtils.currentIpCity = ipGeo.address ?: ""
                    Logger.d(TAG, "从缓存加载IP定位：${ ipGeo.address}")
                }
                locateByIp()
            }
        }
        ipGeoRequester.setListener(object : MultiChannelIpGeoRequester.GeoCallback {
            override fun onResultAdded() {
                val bestResults = ipGeoRequester.getBestResults()
                if (bestResults.isNotEmpty()) {
                    val bestResult = bestResults[0]
                    // The first result gives the base text as province, city and district joined
                    // with no separator.
                    var addressSb = StringBuilder()
                        .append(bestResult.province)
                        .append(bestResult.city)
                        .append(bestResult.district.ifEmpty { "" }).toString()
                    // A second result only adds parts the first lacks; the check uses the name
                    // with the listed suffix characters removed but appends the full name.
                    // Example: base "P" "C" "D", second city "C" plus a suffix is skipped because
                    // "C" is already present, second district "E" plus a suffix is appended whole.
                    if(bestResults.size >= 2) {
                        val bestResult2 = bestResults[1]
                        val city = bestResult2.city.replace("市", "").replace("区", "").replace("县", "").replace("州", "")
                        val district = bestResult2.district.replace("市", "").replace("区", "").replace("县", "").replace("州", "")
                        if(!addressSb.contains(city)) {
                            addressSb += bestResult2.city
                        }
                        if(!addressSb.contains(district)) {
                            addressSb += bestResult2.district
                        }
                    }
                    AppUtils.currentIpCity = addressSb
                    // Storing the time here is what lets isLocationExpired skip lookups for the
                    // next 24 hours for this IP.
                    saveIpGeoCache(IpGeoCache().also {
                        it.ip = AppUtils.currentIp
                        it.province = bestResult.province
                        it.city = bestResult.city
                        it.address = addressSb
                        it.time = System.currentTimeMillis()
                    })
                    Logger.d(TAG, "IP定位：${addressSb}")
                }
            }
        })
    }

    private fun saveIpGeoCache(ipGeo: IpGeoCache) {
        // Entries are keyed per IP, so a changed IP finds no entry and counts as expired.
        getMMKV().encode(KEY_IP_GEO_INFO_PREFIX + ipGeo.ip, api.gson().toJson(ipGeo))
        Logger.d(TAG, "缓存定位IP定位信息")
    }

    private fun findIpGeoCache(ip: String): IpGeoCache? {
        val str = getMMKV().decodeString(KEY_IP_GEO_INFO_PREFIX + ip)
        if(str.isNullOrEmpty()) {
            return null
        }
        // A stored value that no longer parses is treated the same as no entry.
        return try {
            api.gson().fromJson(str, IpGeoCache::class.java)
        } catch (e: Exception) {
            null
        }
    }

    //同意隐私政策后，使用广告配置或应用信息中的广告数据初始化EasyAds
    private fun initAdsSdk(cfg: AppInfo?, application: Application) {
        if(!policyAgreed) return
        // Ad data from the provider's CustomAdConfig wins; AppInfo's data is converted only when
        // that is null, and the SDK is still skipped when the app config is missing.
        var easyAdsData = adConfig?.getAdData()
        val cfgAdData = cfg?.getAdData()
        if(easyAdsData == null && cfgAdData != null) {
            easyAdsData = AdUtil.toEasyAdsData(cfgAdData)
        }
        if(easyAdsData != null && AppUtils.getAppConfig() != null) {
            AdLogger.initialize(application, getMMKV(), this, easyAdsData)
        } else {
            Logger.w(TAG, "广告数据或配置为空，未能初始化EasyAds")
        }
    }

    override fun isAdEnabled(): Boolean {
        return adConfig?.isAdEnabled() ?: true
    }

    override fun api(): Api {
        return api
    }

    override fun appFirstRunTimestamp(): Long {
        // Reads the same preferences file and key that initialize writes, so this is normally the
        // time of the first initialize call.
        val sp = application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)
        val sp_key = "_first_run_time"
        var timestamp = sp.getLong(sp_key, 0)
        // If the stored value is 0, the package's first install time is used; if that lookup
        // throws, 0 is returned.
        if(timestamp == 0L) {
            try {
                val pkgInfo = application.packageManager.getPackageInfo(application.packageName, 0)
                timestamp = pkgInfo.firstInstallTime
            } catch (_: Exception) {}
        }
        return timestamp
    }

    override fun canUseDeviceId(): Boolean {
        if(!policyAgreed) return false
        return adConfig?.canUseDeviceId() ?: true
    }

    override fun canShowAdNow(): Boolean {
        return adConfig?.canShowAdNow() ?: canShowAd()
    }

    override fun canShowAd(): Boolean {
        // Without a CustomAdConfig, ads show only for non-VIP users whose app config has showAd
        // true; a missing config gives false.
        return adConfig?.canShowAd() ?: (!AppUtils.isVip() && AppUtils.getAppConfig()?.getShowAd() == true)
    }

    override fun channel(): String {
        return AppUtils.getChannel()
    }

    override fun context(): Context {
        return application
    }

    override fun isAdPreloadEnabled(): Boolean {
        return adConfig?.isAdPreloadEnabled() ?: true
    }

    override fun canUsePhoneState(): Boolean {
        if(!policyAgreed) return false
        // Without a CustomAdConfig this is true only with the phone-state permission, below
        // Android Q, and when getImei returns null or empty.
        return adConfig?.canUsePhoneState() ?: (PermissionUtil.hasReadPhoneStatePermission(application) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && getImei().isNullOrEmpty())
    }

    override fun getCustomUserId(): String? {
        return adConfig?.getCustomUserId()
    }

    override fun canUseStorage(): Boolean {
        if(!policyAgreed) return false
        return adConfig?.canUseStorage() ?: PermissionUtil.hasStoragePermission(application)
    }

    override fun getAppInfoProvider(): InitDataProvider {
        return initDataProvider
    }

    override fun getClientId(): String? {
        if(!policyAgreed) return null
        // Once set to the empty string, this branch is skipped and only the shared-preferences
        // fallback below is retried.
        if(clientIdCache == null) {
            clientIdCache = SysInfoUtil.getClientId(application) ?: ""
        }
        if(clientIdCache == "") {
            SysInfoUtil.getClientIdFromSharedPreferences()?.let {
                clientIdCache = it
            }
        }
        return clientIdCache
    }

    override fun getLocation(): GeoInfo? {
        if(!policyAgreed) return null
        return adConfig?.getLocation()
    }

    override fun getLocationOption(): LocationOption {
        return locationOption
    }

    override fun getMMKV(): MMKV {
        return initDataProvider.mmkv()
    }

    override fun getMacAddress(): String? {
        if(!policyAgreed) return null
        // A non-empty MAC from the CustomAdConfig is returned directly and never stored in
        // macAddressCache.
        adConfig?.let {
            if(!it.getMacAddress().isNullOrEmpty()) {
                return it.getMacAddress()
            }
        }
        if(macAddressCache == null) {
            macAddressCache = NetworkUtil.getMacAddress(application) ?: ""
        }
        return macAddressCache
    }

    override fun getOaid(): String? {
        if(!policyAgreed) return null
        adConfig?.let {
            if(!it.getOaid().isNullOrEmpty()) {
                return it.getOaid()
            }
        }
        if(oaidCache == null) {
            oaidCache = SysInfoUtil.getOaid(application) ?: ""
        }
        if(oaidCache == "") {
            SysInfoUtil.getOaidFromSharedPreferences()?.let {
                oaidCache = it
            }
        }
        Logger.d(TAG, "oaid = $oaidCache")
        return oaidCache
    }

    override fun getTheme(): Theme {
        return theme
    }

    override fun getWxAppId(): String? {
        adConfig?.let {
            if(it.getWxAppId() != null) {
                // Any non-null value from the CustomAdConfig wins, even an empty one; otherwise
                // the app config's value is used.
                return it.getWxAppId()
            }
        }
        return AppUtils.getAppConfig()?.getWxAppId()
    }

    override fun canUseMacAddress(): Boolean {
        if(!policyAgreed) return false
        // Without a CustomAdConfig this is true only below Android R when no MAC address could be
        // read.
        return adConfig?.canUseMacAddress() ?: (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && getMacAddress().isNullOrEmpty())
    }

    override fun hasSimCard(): Boolean? {
        // A non-null answer from the provider always overrides the local check and its cache.
        initDataProvider.hasSim()?.let {
            return it
        }
        if(hasSimCache == null) {
            val manager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            manager?.let {
                try {
                    // From Android O each slot is checked (active modem count from R, phone count
                    // before); any slot in the ready state gives true, none gives false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val range =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                0 until manager.activeModemCount
                            } else {
                                0 until manager.phoneCount
                            }
                        for (i in range) {
                            val simState = manager.getSimState(i)
                            Logger.d(TAG, "SIM卡" + (i + 1) + "状态：" + simState)
                            if (simState == TelephonyManager.SIM_STATE_READY) {
                                hasSimCache = true
                            }
                        }
                        if(hasSimCache == null) {
                            hasSimCache = false
                        }
                    } else {
                        hasSimCache = manager.simState == 5
                        Logger.d(TAG, "SIM卡状态：" + manager.simState)
                    }
                } catch (_: Exception) {}
            }
        }
        return hasSimCache
    }

    override fun getDeviceId(): String? {
        if(!policyAgreed) return null
        return adConfig?.getDeviceId()
    }

    override fun initEasyAds() {
        val sysCfg = AppUtils.getAppInfo()
        initAdsSdk(sysCfg, application)
    }

    override fun initialize(application: Application, key: String, provider: InitDataProvider) {
        val packageName = application.packageName
        val sp = application.getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // Runs on every call, before the once-only guard, but writes only while no first-run time
        // is stored.
        if (sp.getLong(KEY_APP_FIRST_RUN_TIME, 0) == 0L) {
            sp.edit().putLong(KEY_APP_FIRST_RUN_TIME, System.currentTimeMillis()).apply()
        }
        // Everything below runs once per instance; later calls with another application or
        // provider are ignored apart from the first-run write.
        if(!this::application.isInitialized) {
            this.application = application
            this.initDataProvider = provider
            this.adConfig = provider.adConfig()
            AppHolder.initialize(application)
            api.initialize(application, key)
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            api.getAppInfo(5, provider.needServerProvideIpGeo(), object : RespDataCallback<AppInfo> {
                override fun onResponse(success: Boolean, code: Int, msg: String, data: AppInfo?) {
                    //服务器返回了IP定位信息
                    if(data != null && data.getIpGeoInfo() != null && !data.getIpGeoInfo()!!.getIp().isNullOrEmpty() && !data.getIpGeoInfo()!!.getProvince().isNullOrEmpty()) {
                        val ip = data.getIpGeoInfo()!!.getIp()!!
                        //若未能获取到当前IP，则使用接口返回信息作为兜底
                        if(AppUtils.currentIp.isNullOrEmpty()) {
                            AppUtils.currentIp = ip
                        }
                        if(AppUtils.currentIpCity.isNullOrEmpty()) {
                            AppUtils.currentIpCity = data.getIpGeoInfo()!!.getProvince() + data.getIpGeoInfo()!!.getCity()
                        }
                        val ipGeo = findIpGeoCache(ip)
                        //没有该IP的定位缓存，缓存当前结果
                        if(ipGeo == null) {
                            // The entry is saved without a time, so isLocationExpired reads it as
                            // 0 and still treats this IP as expired.
                            saveIpGeoCache(IpGeoCache().also {
                                it.ip = ip
                                it.province = data.getIpGeoInfo()!!.getProvince()
                                it.city = data.getIpGeoInfo()!!.getCity()
                                it.address = data.getIpGeoInfo()!!.getProvince() + data.getIpGeoInfo()!!.getCity()
                            })
                        }
                    }
                }
            })
            // Passes this instance to the lifecycle callbacks for the app's whole lifetime.
            application.registerActivityLifecycleCallbacks(AppActivityLifecycleCallbacks(this))
        }
    }

    override fun isDebugMode(): Boolean {
        return debugMode
    }

    override fun isPolicyAgreed(): Boolean {
        return policyAgreed
    }

    override fun isWxInstalled(): Boolean? {
        if(!policyAgreed) return null
        return adConfig?.isWxInstalled()
    }

    override fun isAdRestricted(): Boolean {
        return adConfig?.isAdRestricted() ?: false
    }

    override fun canUseLocation(): Boolean {
        if(!policyAgreed) return false
        return adConfig?.canUseLocation() ?: PermissionUtil.hasLocationPermission(application)
    }

    override fun getSdkCustomData(appId: String, sdkVersion: String): String? {
        return adConfig?.getSdkCustomData(appId, sdkVersion)
    }

    override fun locateByIp() {
        val ip = AppUtils.currentIp ?: ""
        // All three conditions must hold: a known IP, policy agreed, and no cache entry for this
        // IP newer than 24 hours.
        if(ip.isNotEmpty() && policyAgreed && isLocationExpired()) {
            ipGeoRequester.query(application, ip, true)
        }
    }

    override fun canUseInstalledApps(): Boolean {
        if(!policyAgreed) return false
        return adConfig?.canUseInstalledApps() ?: true
    }

    override fun getImei(): String? {
        if(!PermissionUtil.hasReadPhoneStatePermission(application) || !policyAgreed) return null
        // A non-empty IMEI from the CustomAdConfig wins; this check runs only after the permission
        // and consent checks above.
        if(!adConfig?.getImei().isNullOrEmpty()) {
            return adConfig!!.getImei()
        }
        if(imeiCache == null) {
            imeiCache = SysInfoUtil.getImei(application) ?: ""
        }
        return imeiCache
    }

    override fun canShakeAd(): Boolean {
        adConfig?.canShakeAd()?.let {
            return it
        }
        // The shake block uses the app config's shake duration in minutes. Example: a duration of
        // 30 gives 1,800,000 ms; 10 minutes after the first run 600,000 ms have passed, so shaking
        // is refused unless debug mode is on. A null duration waits 0 ms and allows shaking.
        val first_run_time = appFirstRunTimestamp()
        val adCtrl = AppUtils.getAppConfig()?.getAdCtrl()
        if(first_run_time > 0 && adCtrl != null) {
            val waitMills = 60L * 1000L * (adCtrl.getShakeShutDuration()?.toLong() ?: 0)
            val passedMills = System.currentTimeMillis() - first_run_time
            if(passedMills < waitMills) {
                AdLogger.getLogger().w("广告不支持摇一摇：距离首次安装未过关闭时长，时长 = ${waitMills}毫秒，剩余 = ${waitMills - passedMills}毫秒")
                if(isDebugMode()) {
                    AdLogger.getLogger().d("当前为调试模式，绕过限制")
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * EventBus delivers every posted String here; only the two update actions act, and initAdsSdk
     * still returns early before consent.
     */
    @Subscribe
    fun onEvent(action: String) {
        when(action) {
            ACTION_ON_APP_CONFIG_UPDATED, ACTION_ON_APP_INFO_UPDATED -> {
                val appInfo = AppUtils.getAppInfo()
                if (appInfo != null) {
                    initAdsSdk(appInfo, application)
                }
            }
        }
    }

    override fun isLogEnabled(): Boolean {
        return logEnabled
    }

    override fun runOnIoThread(runnable: Runnable) {
        // The cached thread pool reuses idle threads and creates new ones as needed, with no upper
        // bound.
        executor.execute(runnable)
    }

    override fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    override fun setLogEnabled(enabled: Boolean) {
        this.logEnabled = enabled
        IPGeo.setLogEnabled(enabled)
        // Also switches logging in the IPGeo library, so both follow the same setting.
        if (enabled) {
            Logger.setPrintLevel(62)
        } else {
            Logger.setPrintLevel(1)
        }
    }

    override fun setTheme(theme: Theme) {
        this.theme = theme
    }

    override fun submitPolicyAgreed(agreed: Boolean) {
        // policyAgreed follows agreed, so every gated getter stays closed until the policy is
        // agreed.
        this.policyAgreed = agreed
        val currentProcessName = AppUtils.getCurrentProcessName(application)
        Logger.d(TAG, "初始化，当前进程：" + currentProcessName)
        // When agreed is false, every process returns here, before the device id reads and ad
        // init below.
        if (!agreed) {
            return
        }
        // Their return values are dropped here; the getters of this class read the identifiers
        // again when asked.
        SysInfoUtil.getOaid(application)
        SysInfoUtil.getClientId(application)
        initEasyAds()
        // The IP lookup runs only in the process whose name equals the package name.
        if(currentProcessName?.equals(application.packageName) == true) {
            locateByIp()
        }
    }

    private fun isLocationExpired(): Boolean {
        val ip = AppUtils.currentIp
        if(!ip.isNullOrEmpty()) {
            val ipGeo = findIpGeoCache(ip)
            if(ipGeo != null) {
                val geoTime = ipGeo.time ?: 0L
                // Expiry is 86,400,000 ms; an entry with no time counts as written at 0 and so has
                // always expired.
                return System.currentTimeMillis() - geoTime > 24 * 60 * 60 * 1000
            }
        }
        return true
    }

    val supportPayMethods: List<Int>
        get() = initDataProvider.supportPayMethods()

    /**
     * Serialized to JSON and stored in MMKV under KEY_IP_GEO_INFO_PREFIX plus the IP.
     */
    private class IpGeoCache {
        var ip: String? = null
        var province: String? = null
        var city: String? = null
        var address: String? = null
        var time: Long? = null
    }

    companion object {
        /**
         * mmkv中IP定位信息缓存的键前缀
         */
        private const val KEY_IP_GEO_INFO_PREFIX = "ipgeoinfo_"

        /**
         * Same key as the literal in appFirstRunTimestamp, in the same package-named preferences
         * file.
         */
        private const val KEY_APP_FIRST_RUN_TIME = "_first_run_time"

        private const val ACTION_ON_APP_CONFIG_UPDATED = "galbedex.lib.ACTION_ON_APP_CONFIG_UPDATED"

        private const val ACTION_ON_APP_INFO_UPDATED = "galbedex.lib.ACTION_ON_APP_INFO_UPDATED"

        private const val TAG = "MKMP"
    }

}
