/*
 * Keeps the app's saved session and settings in the default MMKV store and answers questions about
 * the installed package. Config, app info and the login response are stored as Gson JSON strings
 * under fixed keys, and each getter decodes its string again on every call, so a read reflects the
 * most recent save and a parse failure gives null. Login, VIP, payment and charging checks are
 * built on those getters. Package, label, version and channel values come from the PackageManager
 * through the context that MKMP supplies. Process names live only in memory and stay null until
 * their setters run.
 */
package galbedex.lib.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.github.commons.util.Logger
import com.github.commons.util.SystemUtils
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.entity.AppConfig
import galbedex.lib.entity.AppInfo
import galbedex.lib.entity.LoginRespData
import galbedex.lib.entity.MobTechApp
import galbedex.lib.entity.TokenInfo
import java.util.Calendar

/**
 * 应用工具类
 */
object AppUtils {

    /**
     * All keys share the "AppUtils::" prefix inside the default MMKV instance, so they stay apart
     * from other keys in that store.
     */
    private const val KEY_USERNAME: String = "AppUtils::username"
    private const val KEY_LOGIN_RESP_DATA: String = "AppUtils::login_resp_data"
    private const val KEY_APP_CONFIG: String = "AppUtils::app_config"

    private const val KEY_APP_INFO: String = "AppUtils::app_info"

    /**
     * Only set through setProcessName and setMainProcessName; getProcessName and
     * getMainProcessName return null until then.
     */
    internal var processName: String? = null
    internal var mainProcessName: String? = null

    /**
     * Asks MKMP for the context on every access, so nothing here holds a context of its own.
     */
    private val context2: Context
        get() {
           return MKMP.context()
        }


    fun isVip(): Boolean {
        // A missing login response or vipExpires becomes 0, which is never after the current time,
        // so such users count as non-VIP.
        return (getLoginRespData()?.userInfo?.vipExpires ?: 0L) > System.currentTimeMillis()
    }

    /**
     * Turns "HH:MM-HH:MM" into two HHMM integers, for example "08:30-17:45" gives [830, 1745]. It
     * returns null for null, empty or malformed text and for out-of-range parts such as "24:00".
     */
    private fun parseTimePeriod(timePeriod: String?): IntArray? {
        // 验证格式
        val regex = Regex("\\d{2}:\\d{2}-\\d{2}:\\d{2}")
        // The regex guarantees exactly two two-digit fields on each side of the dash, so the
        // indexing below cannot go out of bounds.
        if (timePeriod == null || timePeriod.isEmpty() || !regex.matches(timePeriod)) return null

        // 分割时间段
        val timeParts = timePeriod.split("-".toRegex(), limit = 0).toTypedArray()
        val startTimeParts = timeParts[0].split(":".toRegex(), limit = 0).toTypedArray()
        val endTimeParts = timeParts[1].split(":".toRegex(), limit = 0).toTypedArray()

        // 解析小时和分钟
        return try {
            val startHour = startTimeParts[0].toInt()
            val startMinute = startTimeParts[1].toInt()
            val endHour = endTimeParts[0].toInt()
            val endMinute = endTimeParts[1].toInt()
            if (startHour < 0 || startHour > 23 || startMinute < 0 || startMinute > 59 || endHour < 0 || endHour > 23 || endMinute < 0 || endMinute > 59) return null

            // Hour times 100 plus minute keeps the values comparable as plain integers, so 09:05
            // becomes 905.
            val startTime: Int = startHour * 100 + startMinute
            val endTime: Int = endHour * 100 + endMinute
            intArrayOf(startTime, endTime)
        } catch (e: Exception) {
            null
        }
    }

    fun isValidPhone(phone: String?): Boolean {
        // 判断手机号是否正确
        val regex = Regex("^[1-9]\\d{10}$")
        // Accepts exactly 11 digits with a non-zero first digit, for example "13812345678"; null
        // and empty input give false.
        return phone != null && phone.isNotEmpty() && regex.matches(phone)
    }

    fun isWechatInstalled(context: Context): Boolean {
        return SystemUtils.isAppInstalled(context, "com.tencent.mm")
    }

    fun saveAppConfig(config: AppConfig) {
        // The whole object is stored as JSON, so each save replaces the previous value under the
        // key.
        MMKV.defaultMMKV().encode(KEY_APP_CONFIG, MKMP.api().getGson().toJson(config))
    }

    fun saveAppInfo(info: AppInfo) {
        MMKV.defaultMMKV().encode(KEY_APP_INFO, MKMP.api().getGson().toJson(info))
    }

    fun saveLoginRespData(data: LoginRespData) {
        MMKV.defaultMMKV().encode(KEY_LOGIN_RESP_DATA, MKMP.api().getGson().toJson(data))
    }

    fun saveUsername(username: String) {
        MMKV.defaultMMKV().encode(KEY_USERNAME, username)
    }

    fun setProcessName(value: String?) {
        processName = value
    }

    fun setMainProcessName(value: String?) {
        mainProcessName = value
    }

    fun isAlipaySupported(): Boolean {
        val config = getAppConfig()
        return config?.supportAlipay ?: false
    }

    fun isWechatPaySupported(): Boolean {
        val config = getAppConfig()
        // With no saved config, WeChat Pay counts as supported while Alipay does not.
        return config?.supportWechatPay ?: true
    }

    /**
     * Changes only the token and its expiry inside the saved login response, then writes the whole
     * response back. It does nothing when no login response or token info is saved.
     */
    fun updateToken(token: TokenInfo) {
        val data = getLoginRespData()
        val tokenInfo = data?.tokenInfo
        if (data != null && tokenInfo != null) {
            tokenInfo.token = token.token
            tokenInfo.expiration = token.expiration
            saveLoginRespData(data)
        }
    }

    fun clearLoginData() {
        // Removes the session but leaves the saved username, so a later login screen can still
        // fill it in.
        MMKV.defaultMMKV().remove(KEY_LOGIN_RESP_DATA)
    }

    fun clearUsername() {
        MMKV.defaultMMKV().remove(KEY_USERNAME)
    }

    fun getAgreementUrl(): String {
        val info = getAppInfo()
        // A null or empty agreement URL gives "", so callers never receive null.
        if (info?.agreementUrl != null && info.agreementUrl!!.isNotEmpty()) {
            return info.agreementUrl!!
        }
        return ""
    }

    fun getAppConfig(): AppConfig? {
        val text = MMKV.defaultMMKV().decodeString(KEY_APP_CONFIG)
        try {
            // When nothing is stored, the text is null and Gson returns null for it, so a missing
            // entry and a corrupt one both end up as null.
            return MKMP.api().getGson().fromJson(text, AppConfig::class.java)
        } catch (e: Exception) {
            val name = e.message ?: e.javaClass.name
            Logger.e("AppUtils", "配置信息反序列化失败：$name")
            return null
        }
    }

    fun getAppInfo(): AppInfo? {
        val text = MMKV.defaultMMKV().decodeString(KEY_APP_INFO)
        try {
            return MKMP.api().getGson().fromJson(text, AppInfo::class.java)
        } catch (e: Exception) {
            val name = e.message ?: e.javaClass.name
            Logger.e("AppUtils", "应用相关信息反序列化失败：$name")
            return null
        }
    }

    val appName: CharSequence
        get() {
            try {
                val packageManager = context2.packageManager
                return packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(
                        context2.packageName,
                        PackageManager.GET_META_DATA
                    )
                )
            } catch (ignore: Exception) {
                // A failed package lookup yields an empty label instead of an exception.
                return ""
            }
        }

    val channel: String
        get() = SystemUtils.getApplicationMetaValue(context2, "APP_CHANNEL")

    fun getCurrentProcessName(context: Context): String? {
        val pid = Process.myPid()
        val manager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Searches the running processes for this process's pid and returns null when none
        // matches.
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) return process.processName
        }
        return null
    }

    fun getProcessName(): String? {
        return processName
    }

    fun getMainProcessName(): String? {
        return mainProcessName
    }

    fun getMobTechApp(): MobTechApp? {
        val tempCode = SystemUtils.getApplicationMetaValue(this.context2, "MOBTECH_TEMP_CODE")
        val appKey = SystemUtils.getApplicationMetaValue(this.context2, "MOBTECH_APP_KEY")
        val appSecret =
            SystemUtils.getApplicationMetaValue(this.context2, "MOBTECH_APP_SECRET")
        // Key and secret are required, while an empty temp code is still accepted and copied as it
        // is.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) return null
        val app = MobTechApp()
        app.appId = this.context2.packageName
        app.appKey = appKey
        app.appSecret = appSecret
        app.tempCode = tempCode
        return app
    }

    fun getLoginRespData(): LoginRespData? {
        val text = MMKV.defaultMMKV().decodeString(KEY_LOGIN_RESP_DATA)
        try {
            return MKMP.api().getGson().fromJson(text, LoginRespData::class.java)
        } catch (ignore: Exception) {
            return null
        }
    }

    val appId: String
        get() = context2.packageName

    fun getPackageName2(): String {
        return context2.packageName
    }

    fun getPolicyUrl(): String {
        val info = getAppInfo()
        if (info?.policyUrl != null && info.policyUrl!!.isNotEmpty()) {
            return info.policyUrl!!
        }
        return ""
    }

    fun getToken(): String? {
        val data = getLoginRespData()
        return data?.tokenInfo?.token
    }

    fun getUserId(): String? {
        val data = getLoginRespData()
        return data?.userInfo?.id
    }

    fun getSavedUsername(): String? {
        return MMKV.defaultMMKV().decodeString(KEY_USERNAME)
    }

    val versionCode: Int
        get() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val ctx = context2
                    // From Android P onward the long version code is cut down to Int, and any
                    // lookup failure gives 0.
                    return ctx.packageManager.getPackageInfo(context2.packageName, 0).longVersionCode.toInt()
                } else {
                    return context2.packageManager.getPackageInfo(context2.packageName, 0).versionCode
                }
            } catch (ignore: Exception) {
                return 0
            }
        }

    fun getVersionName(): String {
        try {
            // Falls back to "1.0.0" both when versionName is null and when the lookup throws.
            return context2.packageManager.getPackageInfo(this.context2.packageName, 0).versionName ?: "1.0.0"
        } catch (ignore: Exception) {
            return "1.0.0"
        }
    }

    fun getVipRemainingDays(): Int {
        val data = getLoginRespData()
        val info = data?.userInfo
        if (info?.vipExpires != null) {
            // Whole days left are rounded down and then one is added, for example 2.5 days left
            // gives 2 and then returns 3.
            val time = (info.vipExpires!! - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)
            if (time > 0) return time.toInt() + 1
        }
        return 0
    }

    fun isLoggedIn(): Boolean {
        // Login is judged only by a saved user id; the token and its expiry are not checked.
        return getUserId() != null
    }

    fun maskPhone(phone: String): String {
        // Keeps the first three characters and everything from index 7 on, for example
        // "13812345678" becomes "138****5678". Input shorter than 7 characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    fun isAlipayInstalled(context: Context): Boolean {
        // Checks only whether some activity can handle the alipays scheme, not a package name.
        val intent = Intent("android.intent.action.VIEW", Uri.parse("alipays://platformapi/startApp"))
        return intent.resolveActivity(context.packageManager) != null
    }

    val isChargeEnabled: Boolean
        get() {
            // Charging needs a saved config with isCharge set, and at least one supported payment
            // method.
            val config = getAppConfig() ?: return false
            val charge = config.isCharge ?: false
            if (charge) {
                if (!isWechatPaySupported() && !isAlipaySupported()) {
                    return false
                }
                // 验证时间是否被命中
                val times =
                    parseTimePeriod(config.chargeTimePeriod)
                if (!TextUtils.isEmpty(config.chargeTimePeriod) && times != null) {
                    val calendar = Calendar.getInstance()
                    // The current time uses the same HHMM encoding as parseTimePeriod, so 14:05
                    // becomes 1405.
                    val current = calendar[Calendar.HOUR_OF_DAY] * 100 + calendar[Calendar.MINUTE]
                    if (current < times[0] && current > times[1]) {
                        return false
                    }
                }
            }
            return charge
        }
}
