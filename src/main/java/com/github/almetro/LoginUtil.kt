/*
 * Login helpers shared across the app: one-time SMS SDK credential setup, logout, lookup of a
 * temporary code, and auto-login gated by the MMKV flag that BaseLoginViewModel.login sets.
 */
package com.github.almetro

import android.text.TextUtils
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.ResultCallback
import galbedex.lib.entity.MobTechApp

object LoginUtil {

    const val MMKV_KEY_AUTO_LOGIN = "auto_login"
    const val MMKV_KEY_SMS_LAST_SEND_TIME = "sms_last_send_time"

    /**
     * Set only after the callback returns, so if the callback throws, a later call tries again.
     */
    private var isMobInited = false

    fun initMobSdk(callback: (appKey:String, appSecret:String)->Unit) {
        // Returns without calling back if setup already ran or the policy is not yet agreed, so
        // callers must call again after agreement.
        if (isMobInited)return
        if (!MKMP.policyAgreed) return


        val appConfig = AppUtils.getAppConfig()
        var appConfigMobAppKey: MobTechApp? = appConfig?.mobTechApp

        // The app config's key pair is used first. If either value is empty, it falls back to
        // AppUtils.getMobTechApp(), and a missing key there throws NullPointerException.
        if (TextUtils.isEmpty(appConfigMobAppKey?.appKey) || TextUtils.isEmpty(
                appConfigMobAppKey?.appSecret
            )
        ) {
            appConfigMobAppKey = AppUtils.getMobTechApp()
        }
        if (appConfigMobAppKey == null) throw NullPointerException()
        val appKey = appConfigMobAppKey.appKey ?: throw NullPointerException()
        val appSecret = appConfigMobAppKey.appSecret ?: throw NullPointerException()
        callback(appKey,appSecret)
        isMobInited = true
    }

    fun logout() {
        MMKV.defaultMMKV().remove(MMKV_KEY_AUTO_LOGIN)
        AppUtils.clearLoginData()
        MKMP.api().getAppInfo()
    }

    /**
     * 获取短信验证码临时验证码
     */
    fun getMobSMSTmpCode(sdkAppKey: String?): String {
        //优先检测安全内的数据
        if (sdkAppKey != null && sdkAppKey == AppUtils.getMobTechApp()?.appKey) {
            // A stored app whose key matches sdkAppKey takes priority. Otherwise the config's
            // tempCode is used, and any missing value gives an empty string.
            return AppUtils.getMobTechApp()?.tempCode ?: ""
        }
        val appConfig = AppUtils.getAppConfig() ?: return ""
        val configMobApp = appConfig.mobTechApp ?: return ""
        return configMobApp.tempCode ?: ""
    }

    fun tryAutoLogin(callback: (success: Boolean) -> Unit) {
        // decodeBool returns false for an absent key, so after logout removes the flag, this calls
        // back false without a network request.
        if (MMKV.defaultMMKV().decodeBool(MMKV_KEY_AUTO_LOGIN)) {
            MKMP.api().getUserStatus(object : ResultCallback {
                override fun onResult(success: Boolean) {
                    callback(success)
                }
            })
        } else {
            callback(false)
        }
    }
}
