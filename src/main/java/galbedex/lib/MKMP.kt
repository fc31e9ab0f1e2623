/*
 * Sets up shared app services, tracks whether the main process has a started activity, and decides
 * when ads may appear. initialize must run first: it stores the Application, sets up storage,
 * routing and logging, registers this object for activity lifecycle events, and starts an app-info
 * request. The reply to that request may create the AdProvider and start an IP lookup. The
 * lifecycle callbacks keep foregroundCount, isOnForeground and leftForegroundTime in step, and
 * post foreground, background and splash-ad events as plain strings on the default EventBus.
 */
package galbedex.lib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$bytedancead`
import com.github.commons.base.AppHolder
import com.github.commons.util.Logger
import com.github.commons.util.SystemUtils
import com.github.http.EasyHttp
import com.github.http.callback.RequestCallback
import com.github.http.converter.StringResponseConverter
import com.github.fendarel.ad.AdController
import com.github.fendarel.ad.AdProvider
import com.tencent.mmkv.MMKV
import galbedex.lib.api.ServerApi
import galbedex.lib.callback.DataCallback
import galbedex.lib.api.callback.RemoteApi
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.AppInfo
import galbedex.lib.entity.Theme
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Response

@Keep
object MKMP : Application.ActivityLifecycleCallbacks, AdController
{
    // Read by context(), the ad provider and onActivityStarted; reading it before initialize
    // throws UninitializedPropertyAccessException.
    private lateinit var application: Application

    /**
     * 已启动的Activity数量
     */
    private var foregroundCount = 0

    /**
     * 是否在前台
     */
    var isOnForeground: Boolean = true
        private set

    /**
     * 离开前台的时间，用于判断回到前台时是否显示开屏广告
     */
    private var leftForegroundTime = 0L

    /**
     * 高德网页API的key
     */
    const val AMAP_WEB_API_KEY: String = "YOUR_AMAP_WEB_API_KEY"


    /**
     * 是否同意了协议
     */
    var policyAgreed: Boolean = false
        private set

    // Created at most once, because both creation paths first check that it is still null; it
    // stays null until the policy is agreed and app info carries an ad section.
    internal var adProvider: AdProvider? = null
    // A single ServerApi instance, built when the object is first touched and returned by api().
    private val api: ServerApi = RemoteApi()

    fun api(): ServerApi
    {
        return api
    }

    // When a custom controller is set, it replaces the built-in rule entirely. Otherwise ads need
    // a non-VIP user, a config whose showAd is not false (a missing config counts as allowed), and
    // app info whose ad.canShow is exactly true (missing info blocks ads).
    override fun canAdShow(): Boolean
    {
        return if (customAdController != null)
                customAdController!!.canAdShow()
            else !AppUtils.isVip() && AppUtils.getAppConfig()?.showAd != false && AppUtils.getAppInfo()?.ad?.canShow == true
    }

    var customAdController: AdController? = null

    fun context(): Context
    {
        return application
    }

    // Call once with the process Application before any other member; the Application is stored
    // first because the lifecycle callbacks and the app-info reply both read it.
    fun initialize(application: Application)
    {
        this.application = application
        MMKV.initialize(application)
        AppHolder.initialize(application)
        ARouter.init(application)
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$bytedancead`())
        if (SystemUtils.isRunInDebug(application))
        {
            Logger.setPrintLevel(62)
            ARouter.openLog()
            ARouter.openDebug()
        }
        // From here on, onActivityStarted and onActivityStopped run for every activity, so the
        // fields above must already be set.
        application.registerActivityLifecycleCallbacks(this)
        // Returns at once; the result arrives later in the callback.
        getAppInfo(application)
    }

    private fun getAppInfo(application: Application)
    {
        api.getAppInfo(object : DataCallback<AppInfo>
        {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: AppInfo?)
            {
                // Builds the provider only if the user has already agreed; otherwise
                // submitPolicyAgreed builds it later.
                if (policyAgreed && data?.ad != null && adProvider == null)
                {
                    adProvider = AdProvider(
                        application,
                        this@MKMP,
                        data.ad!!,
                        AppUtils.channel,
                        SystemUtils.isRunInDebug(application)
                    )
                }
                // The IP is resolved to a place string, which is stored in
                // AppUtils.mainProcessName only while that value is null or empty; a null lookup
                // result is assigned in the same way.
                if (data?.ip?.isNotEmpty() == true)
                {
                    locateByIp(data.ip!!) {
                        if (AppUtils.mainProcessName.isNullOrEmpty())
                        {
                            AppUtils.mainProcessName = it
                        }
                    }
                }
            }
        })
    }

    /**
     * 默认主题
     */
    var defaultTheme: Theme = Theme()

    // Queries a web IP-location service and calls callback with the joined place text when the
    // status is "1", or with null after a failed request or any other status.
    fun locateByIp(ip: String, callback: (String?) -> Unit)
    {
        EasyHttp
            .getRequester()
            .setUrl("https://restapi.amap.com/v5/ip?key=$AMAP_WEB_API_KEY&type=4&ip=${ip}")
            .setConverter(StringResponseConverter())
            .enqueue(object : RequestCallback<String>
            {
                override fun onResponse(
                    response: Response<ResponseBody>,
                    convertedResponse: String?,
                    errorBody: ResponseBody?
                )
                {
                    if (response.isSuccessful && convertedResponse != null)
                    {
                        val json = JSONObject(convertedResponse)
                        if (json.optString("status") == "1")
                        {
                            val province = json.optString("province")
                            val city = json.optString("city")
                            val district = json.optString("district")
                            val ipProvince = StringBuilder()
                            // org.json's optString renders an empty JSON array as "[]", so that
                            // text is treated the same as a missing field.
                            if (province.isNotEmpty() && province != "[]")
                            {
                                ipProvince.append(province)
                            }
                            // City and district are appended only after a province was found, so a
                            // reply whose province is "[]" yields an empty string, not null.
                            // Example: province P, city "[]", district D gives "PD".
                            if (ipProvince.isNotEmpty())
                            {
                                if (city.isNotEmpty() && city != "[]")
                                {
                                    ipProvince.append(city)
                                }
                            }
                            if (ipProvince.isNotEmpty())
                            {
                                if (district.isNotEmpty() && district != "[]")
                                {
                                    ipProvince.append(district)
                                }
                            }

                            Logger.d("MKMP", "IP定位成功：$ipProvince")

                            callback(ipProvince.toString())
                            return
                        }
                        else
                            Logger.e("MKMP", "IP定位失败：" + json.optString("info"))

                    }
                    else
                    {
                        Logger.e("MKMP", "IP定位失败：" + response.message())
                    }
                    // Reached by non-success HTTP responses, null bodies and non-"1" statuses; the
                    // success path has already returned.
                    callback(null)
                }

                override fun onError(t: Throwable)
                {
                    Logger.e("MKMP", "IP定位失败：" + t.message)
                    callback(null)
                }
            })
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
    {
        // do nothing
    }

    override fun onActivityStarted(activity: Activity)
    {
        // Only starts inside the main process, where the process name equals the package name, are
        // counted.
        if (application.packageName == AppUtils.getCurrentProcessName(activity))
        {
            // The splash event needs ads to be allowed, the app to be marked as in background, and
            // more than 120000 ms since leftForegroundTime. Example: backgrounded at t, returning
            // at t+180000 gives 180000 > 120000, so the event is posted. Because isOnForeground
            // starts true, the first launch never posts it.
            if (canAdShow())
            {
                // 离上次退到后台已经超过2分钟
                val longtimeNoOnForeground = System.currentTimeMillis() - leftForegroundTime > 2 * 60 * 1000
                if (!isOnForeground)
                {
                    if (longtimeNoOnForeground)
                    {
                        EventBus.getDefault().post("galbedex.lib.ACTION_ON_SHOW_SPLASH_AD")
                    }
                }
            }
            // Also stamped on every counted start, so the two-minute gap is measured from the
            // later of the last start and the last move to background.
            leftForegroundTime = System.currentTimeMillis()
            // Going from 0 to 1 started activities marks the return to the foreground.
            foregroundCount++
            if (foregroundCount == 1)
            {
                // 从后台到前台
                isOnForeground = true
                EventBus.getDefault().post("galbedex.lib.ACTION_ON_APP_ENTER_FOREGROUND")
            }
        }
    }

    override fun onActivityResumed(activity: Activity)
    {
        // do nothing
    }

    override fun onActivityPaused(activity: Activity)
    {
        // do nothing
    }

    override fun onActivityStopped(activity: Activity)
    {
        // Decremented for every stopped activity, without the process check used in
        // onActivityStarted. Reaching zero or below marks the app as in background and stamps the
        // time that the splash-ad check reads.
        foregroundCount--
        if (foregroundCount <= 0)
        {
            isOnForeground = false
            EventBus.getDefault().post("galbedex.lib.ACTION_ON_APP_BACK_TO_BACKGROUND")
            leftForegroundTime = System.currentTimeMillis()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle)
    {
        // do nothing
    }

    override fun onActivityDestroyed(activity: Activity)
    {
        // do nothing
    }

    // Records consent in memory only. If AppUtils already holds app info with an ad section and no
    // provider exists yet, the provider is built here; otherwise the app-info reply builds it.
    fun submitPolicyAgreed()
    {
        policyAgreed = true
        val ad = AppUtils.getAppInfo()?.ad
        if (ad != null && adProvider == null)
        {
            adProvider = AdProvider(
                application,
                this,
                ad,
                AppUtils.channel,
                SystemUtils.isRunInDebug(application)
            )
        }
    }
}
