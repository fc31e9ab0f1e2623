/*
 * Sets up the application-wide singleton, shared Gson, thread pool and third-party SDKs when the
 * process starts. onCreate stores the instance, and only in the main process it initializes MKMP,
 * reads the saved policy flag from MMKV and re-submits agreement if it was set. Push and MobSDK
 * setup happen only once policyShown is true, each guarded by its own flag so it runs at most
 * once. Because onPolicyAgreed never sets policyShown itself, callers must set it to true before
 * calling it, or both SDK inits return early.
 */
package cn.meltavik.netcall

import android.app.Application
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.github.commons.util.SystemUtils
import com.google.gson.Gson
import com.mob.MobSDK
import com.tencent.mmkv.MMKV
import java.util.concurrent.Executors
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.MobTechApp
import galbedex.lib.entity.Theme

class MyApplication : Application() {

    /**
     * Gates both SDK inits. Outside the main process it is never read from storage and stays
     * false.
     */
    var policyShown = false

    private var jpushInitialized = false
    private var mobSdkInitialized = false

    override fun onCreate() {
        super.onCreate()

        // Set first so getInstance() works during the rest of startup; reading it before onCreate
        // throws for an uninitialized lateinit.
        instance = this

        // onCreate runs in every process of the app, and only the one named after the package does
        // this setup. initJPush below still runs everywhere but returns early where policyShown
        // stayed false.
        if (packageName == AppUtils.getCurrentProcessName(this)) {
            MKMP.initialize(this)
            MKMP.api().openUrl("https://app1.service.example/web")
            MKMP.defaultTheme = Theme().apply { lightMode = true }
            // A missing key reads as false, so a fresh install starts with the policy not shown.
            policyShown = MMKV.defaultMMKV().decodeBool("policy_shown")
            if (policyShown) {
                MKMP.submitPolicyAgreed()
            }
        }

        // 极光推送
        initJPush()
    }

    /**
     * Agreement is reported to MKMP and MobSDK before their init calls.
     */
    fun onPolicyAgreed() {
        MKMP.submitPolicyAgreed()
        MobSDK.submitPolicyGrantResult(true, null)
        initMobSdk()
        initJPush()
    }

    /**
     * The lock makes the check-then-set of mobSdkInitialized atomic, so MobSDK.init runs at most
     * once across threads.
     */
    @Synchronized
    fun initMobSdk() {
        if (mobSdkInitialized || !policyShown) return
        // Falls back to AppUtils.getMobTechApp() when the config's key or secret is null or empty.
        // A null fallback throws at the !! below.
        var mobApp: MobTechApp? = AppUtils.getAppConfig()?.mobTechApp
        if (TextUtils.isEmpty(mobApp?.appKey) ||
            TextUtils.isEmpty(mobApp?.appSecret)
        ) {
            mobApp = AppUtils.getMobTechApp()
        }
        MobSDK.init(this, mobApp!!.appKey, mobApp.appSecret)
        mobSdkInitialized = true
    }

    private fun initJPush() {
        if (!policyShown) return
        if (jpushInitialized) return
        // Marked before the init calls, so a throwing init is not retried.
        jpushInitialized = true
        JPushInterface.setDebugMode(SystemUtils.isRunInDebug(this))
        JPushInterface.init(this)
    }

    companion object {

        /**
         * One Gson is shared app-wide, and the getters expose it and the instance through the
         * companion.
         */
        internal val gson: Gson = Gson()
        internal lateinit var instance: MyApplication

        fun getGson(): Gson = gson

        fun getInstance(): MyApplication = instance
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones.
     */
    private val executor = Executors.newCachedThreadPool()

    fun getExecutor() = executor

    fun getMMKV(): MMKV = MMKV.defaultMMKV()
}
