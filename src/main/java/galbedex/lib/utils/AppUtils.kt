/*
 * Gathers app-wide helpers in one singleton: app identity and version lookups, phone-number
 * formatting, payment and refund eligibility, and a VIP renewal reminder dialog. Login data, app
 * info, app config and a per-user figure URL map are stored as Gson JSON strings in the MMKV store
 * from MKMP, and each getter re-reads and re-parses its string on every call rather than caching
 * it. The token, user id, VIP and days-left checks all go through getLoginRespData, so saving or
 * clearing that one entry changes every one of them at once. Version, build and channel values
 * come first from MKMP's appInfoProvider, with package-manager or SystemUtils fallbacks when it
 * yields nothing usable.
 */
package galbedex.lib.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.github.commons.util.f_2
import com.github.commons.util.Logger
import com.github.commons.util.SystemUtils
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import galbedex.lib.MKMP
import galbedex.lib.entity.AppConfig
import galbedex.lib.entity.AppInfo
import galbedex.lib.entity.LoginRespData
import galbedex.lib.entity.MobTechApp
import galbedex.lib.entity.RefundConfig
import galbedex.lib.entity.TokenInfo
import galbedex.lib.helper.AdHelper
import galbedex.lib.iter.ReviewAlertCallback

object AppUtils {
    /**
     * MMKV keys under which the JSON strings are stored; KEY_FIGURE_URL holds one JSON object
     * mapping user id to URL for all users together.
     */
    private const val KEY_LOGIN_RESP_DATA = "AppUtils_login_resp_data"
    private const val KEY_APP_CONFIG = "AppUtils_app_config"
    private const val KEY_APP_INFO = "AppUtils_app_info"
    private const val KEY_FIGURE_URL = "AppUtils_figure_Urls"


    /**
     * Process-wide mutable values held on the singleton; nothing in this object reads or writes
     * them, and they do not survive a process restart.
     */
    var currentAddress: String? = null
    var currentIp: String? = null
    var currentIpCity: String? = null
    var currentGeoCity: String? = null

    /**
     * Resolves an ACTION_VIEW intent for the alipays scheme, so the result is true when any
     * installed activity handles that URI, not only one specific package.
     */
    fun isAlipayInstalled(context: Context) =
        Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(context.packageManager) != null

    fun isWXInstalled(context: Context) = SystemUtils.t(context, "com.tencent.mm")


    /**
     * Reads a static field by reflection and returns its toString(). Any failure, such as a
     * missing class or field, or an instance field (reading it with a null receiver throws), is
     * swallowed and gives null.
     */
    fun getStaticFieldValue(className: String, fieldName: String): String? {
        try {
            val clazz: Class<*> = Class.forName(className)
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field.get(null)?.toString()
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * Prefers the provider's version name; only an empty one falls back to the package manager,
     * and any exception yields "0.0".
     */
    fun getVersionName(): String = try {
        MKMP.getInstance().appInfoProvider.versionName().ifEmpty {
            getContext().packageManager.getPackageInfo(getContext().packageName, 0).versionName
        }
    } catch (e: Exception) {
        "0.0"
    }

    /**
     * A provider value above zero wins. Otherwise, on Android P and later, the masking keeps only
     * the low 32 bits of longVersionCode, which drops the versionCodeMajor part. Any exception
     * returns 0.
     */
    fun getVersionCode(): Int {
        try {
            val fc = MKMP.getInstance().appInfoProvider.versionCode()
            return if (fc > 0) fc
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return (getContext().packageManager.getPackageInfo(getContext().packageName, 0).longVersionCode and 0xffffffff).toInt()
            } else {
                return getContext().packageManager.getPackageInfo(getContext().packageName, 0).versionCode
            }
        } catch (_: Exception) {
            return 0
        }
    }

    /**
     * If the provider's build version is empty, SystemUtils.d is asked with the key
     * "BUILD_VERSION", and a null from there becomes "".
     */
    fun getBuildVersion() = MKMP.getInstance().appInfoProvider.buildVersion().ifEmpty { SystemUtils.d(getContext(), "BUILD_VERSION") } ?: ""

    /**
     * Matches the current pid against the running app processes; returns null when no entry
     * matches.
     */
    fun getCurrentProcessName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        for (process in processInfos) {
            if (process.pid == Process.myPid()) {
                return process.processName
            }
        }
        return null
    }

    private fun getContext() = MKMP.getInstance().context()


    fun getPackageName(): String {
        return getContext().packageName
    }

    /**
     * Same fallback order as getBuildVersion, using the key "APP_CHANNEL".
     */
    fun getChannel() = MKMP.getInstance().appInfoProvider.channel().ifEmpty { SystemUtils.d(getContext(), "APP_CHANNEL") } ?: ""

    /**
     * Any lookup failure gives an empty label instead of throwing.
     */
    fun getAppName(): CharSequence {
        return try {
            val pm = getContext().packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(getContext().packageName, PackageManager.GET_META_DATA))
        } catch (e: Exception) {
            ""
        }
    }

    fun supportAlipay() = getAppConfig()?.supportAlipay ?: false

    fun supportWxPay() = getAppConfig()?.supportWechatPay ?: false

    /**
     * Masks characters 3 through 6 and keeps the rest; "13812345678" becomes "138****5678".
     * Strings shorter than 11 come back unchanged, and longer ones keep everything from index 7
     * on.
     */
    fun hidePartPhoneNum(phone: String): String {
        if (phone.length < 11) {
            return phone
        }
        val pre = phone.substring(0, 3)
        val suf = phone.substring(7)
        return pre + "****" + suf
    }

    fun isPhoneNumRight(num: String?): Boolean {
        if (num == null || num.isEmpty()) {
            return false
        }
        // Exactly 11 digits with a non-zero first digit; "01234567890" and "1381234567" both fail.
        val pattern = Regex("^[1-9]\\d{10}$")
        return pattern.matches(num)
    }




    /**
     * A missing market version counts as 0, so it is only true when the stored market version is
     * above the installed version code.
     */
    fun hasNewVersionOnMarket(): Boolean {
        val marketVer = getAppInfo()?.verOnMarket?.version ?: 0
        val curVerCode = getVersionCode()
        if (curVerCode < marketVer) {
            return true
        }
        return false
    }

    /**
     * Returns null unless both key and secret are non-empty; the temp code is copied as is and may
     * be null.
     */
    fun getDefaultMobApp(): MobTechApp? {
        val context = getContext()

        val mobTempCode = SystemUtils.d(context, "MOBTECH_TEMP_CODE")
        val mobAppKey = SystemUtils.d(context, "MOBTECH_APP_KEY")
        val mobAppSecret = SystemUtils.d(context, "MOBTECH_APP_SECRET")
        if (mobAppKey.isNullOrEmpty() || mobAppSecret.isNullOrEmpty()) {
            return null
        }
        val result = MobTechApp()
        result.appKey = mobAppKey
        result.appSecret = mobAppSecret
        result.tempCode = mobTempCode

        return result
    }

    /**
     * Parses the whole stored map on each call; null when nothing is stored or the user id has no
     * entry.
     */
    fun getFigureUrl(userId: String): String? {
        val mmkv = MKMP.getInstance().getMMKV()
        val result = mmkv.decodeString(KEY_FIGURE_URL)
        if (result.isNullOrEmpty() || result.isEmpty()) {
            return null
        }
        val gson = MKMP.getInstance().api().gson()
        val urlMap = gson.fromJson<HashMap<String, String>>(result, object : TypeToken<HashMap<String, String>>() {}.type)
        return urlMap[userId]
    }

    /**
     * Read-modify-write of the whole map: loads it (or starts empty), sets this user's URL, and
     * re-encodes the full map under the same key.
     */
    fun saveFigureUrl(userId: String, url: String) {
        val mmkv = MKMP.getInstance().getMMKV()
        val result = mmkv.decodeString(KEY_FIGURE_URL)
        val gson = MKMP.getInstance().api().gson()
        val urlMap =
            if (result.isNullOrEmpty() || result.isEmpty()) HashMap()
            else gson.fromJson<HashMap<String, String>>(result, object : TypeToken<HashMap<String, String>>() {}.type)
        urlMap[userId] = url
        mmkv.encode(KEY_FIGURE_URL, gson.toJson(urlMap))
    }

    /**
     * Both null and empty stored URLs become "".
     */
    fun getAgreementUrl(): String {
        val url = getAppInfo()?.agreementUrl
        if (url == null || url.length <= 0) {
            return ""
        }
        return url
    }

    fun getPolicyUrl(): String {
        val url = getAppInfo()?.policyUrl
        if (url == null || url.length <= 0) {
            return ""
        }
        return url
    }

    /**
     * Prefers the appKey of the "WeiXin" entry in the AppInfo open-platform apps; if there is
     * none, falls back to AppConfig.wxAppId.
     */
    fun getWxAppId(): String? {
        return getAppInfo()?.openPlatformApps?.find { it.platform == "WeiXin" }?.appKey
            ?: getAppConfig()?.wxAppId
    }

    fun getToken(): String? {
        return getLoginRespData()?.tokenInfo?.token
    }

    fun getUserId(): String? {
        return getLoginRespData()?.userInfo?.id
    }

    fun getUsername(): String? {
        return getLoginRespData()?.userInfo?.username
    }

    /**
     * Logged in means the stored login data parses and has a user id; the token is not checked.
     */
    fun isLoggedIn(): Boolean {
        return getUserId() != null
    }

    /**
     * A missing expiry counts as 0, so no login data means not VIP.
     */
    fun isVip(): Boolean {
        return (getLoginRespData()?.userInfo?.vipExpires ?: 0L) > System.currentTimeMillis()
    }

    /**
     * Whole days left are rounded down, then one is added when positive: 1.5 days left gives 1 + 1
     * = 2, while anything under one full day gives 0, as does a past expiry.
     */
    fun getVipLeftDays(): Int {
        var ret = 0
        val vipExpires = getLoginRespData()?.userInfo?.vipExpires
        if (vipExpires != null) {
            val millisLeft = vipExpires - System.currentTimeMillis()
            val days = millisLeft / (24 * 60 * 60 * 1000)
            ret = if (days > 0) (days + 1).toInt() else 0
        }
        return ret
    }

    /**
     * Formats the expiry millis with the given pattern in Locale.ENGLISH; "" when there is no
     * expiry.
     */
    fun getVipExpiresText(pattern: String = "yyyy-MM-dd HH:mm"): String {
        val vipExpires = getLoginRespData()?.userInfo?.vipExpires
        return if (vipExpires != null) SimpleDateFormat(pattern, Locale.ENGLISH).format(vipExpires)
        else ""
    }


    /**
     * With nothing stored, result is null and Gson returns null; malformed JSON is caught and also
     * gives null, without logging.
     */
    fun getLoginRespData(): LoginRespData? {
        val result = MKMP.getInstance().getMMKV().decodeString(KEY_LOGIN_RESP_DATA)
        return try {
            MKMP.getInstance().api().gson().fromJson(result, LoginRespData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The loop runs at most twice (rc goes 3 to 2 to 1): it writes, reads back, and stops early
     * once the read-back token equals the new one. The log line is written whether or not they
     * matched.
     */
    fun saveLoginRespData(data: LoginRespData) {
        val gson = MKMP.getInstance().api().gson()
        val jsonStr = gson.toJson(data)
        var rc = 3
        while (--rc > 0) {
            MKMP.getInstance().getMMKV().encode(KEY_LOGIN_RESP_DATA, jsonStr)
            if (getLoginRespData()?.tokenInfo?.token == data.tokenInfo?.token) {
                break
            }
        }
        Logger.d("AppUtils", "LoginRespData saved")
    }

    /**
     * Does nothing unless stored login data with tokenInfo already exists; only token and
     * expiration are replaced, and the rest of the record is rewritten unchanged.
     */
    fun updateToken(info: TokenInfo) {
        val rd = getLoginRespData()
        if (rd != null && rd.tokenInfo != null) {
            rd.tokenInfo?.token = info.token
            rd.tokenInfo?.expiration = info.expiration
            saveLoginRespData(rd)
        }
    }

    /**
     * Unlike getLoginRespData, a parse failure here is logged before returning null.
     */
    fun getAppInfo(): AppInfo? {
        val result = MKMP.getInstance().getMMKV().decodeString(KEY_APP_INFO)
        return try {
            MKMP.getInstance().api().gson().fromJson(result, AppInfo::class.java)
        } catch (e: Exception) {
            Logger.e("AppUtils", "应用相关信息反序列化失败：${e.message ?: e.javaClass.name}")
            null
        }
    }

    fun saveAppInfo(info: AppInfo) {
        MKMP.getInstance().getMMKV().encode(KEY_APP_INFO, MKMP.getInstance().api().gson().toJson(info))
    }

    fun getAppConfig(): AppConfig? {
        val result = MKMP.getInstance().getMMKV().decodeString(KEY_APP_CONFIG)
        return try {
            MKMP.getInstance().api().gson().fromJson(result, AppConfig::class.java)
        } catch (e: Exception) {
            Logger.e("AppUtils", "配置信息反序列化失败：${e.message ?: e.javaClass.name}")
            null
        }
    }

    fun saveAppConfig(config: AppConfig) {
        MKMP.getInstance().getMMKV().encode(KEY_APP_CONFIG, MKMP.getInstance().api().gson().toJson(config))
    }

    /**
     * After removal every login-derived getter returns null or false.
     */
    fun clearLoginRespData() {
        MKMP.getInstance().getMMKV().remove(KEY_LOGIN_RESP_DATA)
    }

    fun jumpToSysAppDetail(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * An explicit config wins; otherwise the stored AppConfig's refundConfig is used, and false is
     * returned if there is none. A null minVersion means 0 and a null maxVersion means -1, i.e. no
     * upper bound. Refund also needs enabled == true and either VIP status or hasSuccessOrder ==
     * true.
     */
    fun canRefund(config: RefundConfig?): Boolean {
        val versionCode = getVersionCode()
        var refundConfig = config
        if (refundConfig == null) {
            refundConfig = getAppConfig()?.refundConfig ?: return false
        }

        val maxVer = refundConfig.maxVersion ?: -1
        return (refundConfig.enabled == true && versionCode >= (refundConfig.minVersion
            ?: 0) && (maxVer == -1 || versionCode <= maxVer)
                && (isVip() || refundConfig.hasSuccessOrder == true))
    }

    /**
     * Only considered for VIP users within leftDays of expiry who have a usable pay method. The
     * stored timestamp is per user id, and f_2.y decides from it whether to return early. The time
     * is recorded only after the dialog is shown.
     */
    fun checkAndShowReviewAlert(activity: Activity, leftDays: Int, callback: ReviewAlertCallback) {
        if (isVip() && getVipLeftDays() <= leftDays && hasAvailablePayMethod(activity)) {
            val key = "review_alert_time_${getUserId()}"
            val typeBuilder = AlertDialog.Builder(activity)
            val mmkv = MKMP.getInstance().getMMKV()
            val for5Day = mmkv.decodeLong(key)
            if (f_2.y(5, for5Day, System.currentTimeMillis())) {
                return
            }
            typeBuilder.setTitle("提醒").setMessage("您的会员将于${getVipExpiresText()}到期，请尽快续费")
                .setPositiveButton("前往续费") { _, _ ->
                    callback.goPay()
                }
                .setNegativeButton("忽略", null)
                .setCancelable(false)
            // Calling setNegativeButton again replaces the "忽略" button, so with a reward ad
            // available the negative button triggers watchAd instead of dismissing.
            if (AdHelper.hasReward() && MKMP.getInstance().canShowAd()) {
                typeBuilder.setNegativeButton("看广告延期") { _, _ ->
                    callback.watchAd()
                }
            }
            typeBuilder.show()
            mmkv.encode(key, System.currentTimeMillis())
        }
    }

    /**
     * Validates "HH:mm-HH:mm" and encodes each side as hour*100+minute, e.g. "21:00-22:00" becomes
     * [2100, 2200]. Out-of-range values such as "24:00" or "10:60" give null.
     */
    private fun isChargeTimePeriodFormatRight(time: String?): IntArray? {
        var t = time
        if (t == null || t.isEmpty()) {
            return null
        }
        //21:00-22:00
        val regex = Regex("\\d{2}:\\d{2}-\\d{2}:\\d{2}")
        if (regex.matches(t)) {
            val dash = Regex("-")
            val tm = t.split(dash).toTypedArray()
            val firstTimeStr = tm[0]
            val c = Regex(":")
            val firstTime = firstTimeStr.split(c).toTypedArray()
            val lastTimeStr = tm[1]
            val lastTime = lastTimeStr.split(c).toTypedArray()
            try {
                val h1 = firstTime[0].toInt()
                val m1 = firstTime[1].toInt()
                val h2 = lastTime[0].toInt()
                val m2 = lastTime[1].toInt()
                if (h1 in 0..23 && m1 in 0..59 && h2 in 0..23 && m2 in 0..59) {
                    return intArrayOf(h1 * 100 + m1, h2 * 100 + m2)
                }
            } catch (_: Exception) {
            }
        }
        return null
    }

    /**
     * WeChat counts only if the config supports it and the app is installed; Alipay needs config
     * support alone, with no install check.
     */
    fun hasAvailablePayMethod(context: Context): Boolean {
        return (supportWxPay() && isWXInstalled(context)) || supportAlipay()
    }

    /**
     * Starts from AppConfig.isCharge, treating a missing config or null as false. A valid period
     * can only turn charging off, never on.
     */
    fun isCharge(): Boolean {
        val appConfig = getAppConfig() ?: return false
        var shouldCharge = appConfig.isCharge ?: false
        if (shouldCharge) {
            val chargePeriod = isChargeTimePeriodFormatRight(appConfig.chargeTimePeriod)
            if (!appConfig.chargeTimePeriod.isNullOrEmpty() && chargePeriod != null) {
                //        16:31   700-1700
                val calendar = Calendar.getInstance()
                // Current time in the same hhmm form, e.g. 16:31 becomes 1631.
                val timeLine = calendar[Calendar.HOUR_OF_DAY] * 100 + calendar[Calendar.MINUTE]
                // True only when the time is before the start and after the end. With
                // "22:00-07:00", i.e. [2200, 700], 12:00 (1200) is below 2200 and above 700, so
                // charging is switched off.
                if (timeLine < chargePeriod[0] && timeLine > chargePeriod[1]) {
                    shouldCharge = false
                }
            }
        }
        return shouldCharge
    }
}
