/*
 * Implements the server API as HTTP calls made through EasyHttp. Each public method builds its
 * parameters or a JSON body, picks an endpoint path and a response class, and passes them to one
 * of eight request helpers along with a handler that receives the parsed response. Every helper
 * first calls buildConfiguration, so the signed headers, timestamp and login token are rebuilt for
 * each request, then joins baseUrl with the path and enqueues the call asynchronously. The mutable
 * state is baseUrl (which openUrl can change), the start time of the last app-info request, and
 * the hasSentAddress flag used by getAppConfig, which also keeps its own throttle time in MMKV.
 * The request methods return nothing, and results reach callers only through the callbacks they
 * pass in.
 */
package galbedex.lib.api.callback

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.github.commons.base.AppHolder
import com.github.commons.util.EncryptUtils
import com.github.commons.util.Logger
import com.github.commons.util.NetworkUtils
import com.github.http.Configuration
import com.github.http.EasyHttp
import com.github.http.callback.RequestCallback
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.api.ResponseConverter
import galbedex.lib.api.ServerApi
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.ResultCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.callback.VersionCallback
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.AppConfigResp
import galbedex.lib.entity.AppInfo
import galbedex.lib.entity.AppInfoResp
import galbedex.lib.entity.CallRecord
import galbedex.lib.entity.CallRecordResp
import galbedex.lib.entity.Contact
import galbedex.lib.entity.ContactResp
import galbedex.lib.entity.Couple
import galbedex.lib.entity.CoupleResp
import galbedex.lib.entity.Friend
import galbedex.lib.entity.FriendsResp
import galbedex.lib.entity.Goods
import galbedex.lib.entity.GoodsResp
import galbedex.lib.entity.LatestLocation
import galbedex.lib.entity.LatestLocationResp
import galbedex.lib.entity.LocationAuthorized
import galbedex.lib.entity.LocationAuthorizedResp
import galbedex.lib.entity.LocationPoint
import galbedex.lib.entity.LocationPointsResp
import galbedex.lib.entity.LoginResp
import galbedex.lib.entity.LoginRespData
import galbedex.lib.entity.Msg
import galbedex.lib.entity.MsgResp
import galbedex.lib.entity.MyPage
import galbedex.lib.entity.OrderData
import galbedex.lib.entity.OrderResp
import galbedex.lib.entity.PanoTokenInfo
import galbedex.lib.entity.PanoTokenInfoResp
import galbedex.lib.entity.RealtimeLocation
import galbedex.lib.entity.RemainingDuration
import galbedex.lib.entity.RemainingDurationResp
import galbedex.lib.entity.Resp
import galbedex.lib.entity.StringResp
import galbedex.lib.entity.UserInfoResp
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Converter
import java.net.URLEncoder

/**
 * Implements ServerApi. The endpoint methods differ mainly in HTTP verb, in whether data travels
 * as form parameters, a query string or a JSON body, and in which response class and handler they
 * pair.
 */
class RemoteApi : ServerApi {
    // The system property "netcall.server" (a setting) points the app at another server.
    private var baseUrl = System.getProperty("netcall.server") ?: "https://app.service.example/lpcp"
    /**
     * Start time of the last real /app/info request, in epoch milliseconds. It is zero at
     * construction, so the first getAppInfo call is never throttled.
     */
    private var lastAppInfoTime: Long = 0
    /**
     * One Gson instance serialises every JSON body and log dump in this class and is handed out by
     * getGson.
     */
    private val gson: Gson = Gson()

    override fun getGson(): Gson = gson

    /**
     * Returns a new HashMap on each call, so callers can add their own keys without affecting
     * other requests. It holds the version code, channel, app name and app id.
     */
    private fun commonParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["version"] = AppUtils.versionCode
        params["channel"] = AppUtils.channel
        params["appName"] = AppUtils.appName
        params["appId"] = AppUtils.appId
        return params
    }

    /**
     * The system property still takes precedence over the argument: when it is set, url is
     * ignored. Otherwise url replaces the base for all later requests, because baseUrl is read
     * each time a request is enqueued.
     */
    override fun openUrl(url: String) {
        baseUrl = System.getProperty("netcall.server") ?: url
    }

    /**
     * Built anew for each request because the timestamp and sign headers belong to the moment of
     * sending, and the token is read from AppUtils every time.
     */
    private fun buildConfiguration(): Configuration {
        val configuration = Configuration()
        // 设置超时时间
        configuration.callTimeout = 20
        // 配置请求头参数
        val headers: MutableMap<String, String> = HashMap()
        headers["SSpl-AppId"] = AppUtils.appId
        // OkHttp rejects non-ASCII characters in header values, so the app name is percent-encoded
        // as UTF-8. For example, a space becomes '+'.
        headers["SSpl-AppName"] = URLEncoder.encode(AppUtils.appName.toString(), "utf-8")
        headers["SSpl-Version"] = AppUtils.versionCode.toString()
        headers["SSpl-Channel"] = AppUtils.channel
        val timestamp = System.currentTimeMillis().toString()
        headers["SSpl-Timestamp"] = timestamp
        // The sign is the MD5 of appId, a dot and the same timestamp string sent in
        // SSpl-Timestamp. For example, appId "a1" at timestamp "123" hashes "a1.123". Both headers
        // must come from the one timestamp value for the pair to match.
        val sign = EncryptUtils.getMD5Code(
            AppUtils.appId + "." + timestamp
        )
        headers["SSpl-Sign"] = sign
        headers["Dev-Model"] = Build.MODEL
        headers["Dev-Brand"] = Build.BRAND
        headers["Dev-Manufacturer"] = Build.MANUFACTURER
        val token = AppUtils.getToken()
        // The token header is left out entirely when getToken gives null or an empty string.
        if (!token.isNullOrEmpty()) headers["token"] = token
        configuration.headers = headers
        return configuration
    }

    /**
     * Builds a query string that starts with '?' and joins entries as key=value with '&' in map
     * iteration order. For example, {page=1, size=20} gives "?page=1&size=20", and an empty map
     * gives just "?". Values are appended through toString as they are.
     */
    override fun signParams(params: Map<String, Any>): String {
        val sb = StringBuilder()
        sb.append("?")
        for ((key, value) in params) {
            // A separator goes before every entry except the first, which is detected by the
            // builder still holding only the leading '?'.
            if (sb.toString() != "?") sb.append("&")
            sb.append(key).append("=").append(value.toString())
        }
        return sb.toString()
    }

    /**
     * Plain GET to baseUrl + path. Any query must already be part of path, as in getPanoToken and
     * getMessages.
     */
    override fun <T> getRequest(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.getRequester()
            .setConfiguration(configuration)
            .setUrl(baseUrl + path)
            .setConverter(converter)
            .enqueue(callback)
    }


    /**
     * POST with neither parameters nor a body; logout uses it.
     */
    override fun <T> postRequest(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.postRequester()
            .setConfiguration(configuration)
            .setUrl(baseUrl + path)
            .setConverter(converter)
            .enqueue(callback)
    }

    override fun <T> deleteRequest(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.deleteRequester()
            .setConfiguration(configuration)
            .setUrl(baseUrl + path)
            .setConverter(converter)
            .enqueue(callback)
    }

    /**
     * DELETE that carries a JSON string as its body. The caller serialises the body itself.
     */
    override fun <T> deleteBody(path: String, body: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.deleteRequester()
            .setConfiguration(configuration)
            .setUrl(baseUrl + path)
            .setConverter(converter)
            .setJsonBody(body)
            .enqueue(callback)
    }

    /**
     * POST with a ready-made JSON string body. addContact, deleteMessages and the location uploads
     * serialise with the shared gson before calling it.
     */
    override fun <T> postBody(path: String, body: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.postRequester()
            .setConfiguration(configuration)
            .setUrl(baseUrl + path)
            .setConverter(converter)
            .setJsonBody(body)
            .enqueue(callback)
    }

    /**
     * The post and delete variants pass params to setParams, but this GET variant puts them into
     * the URL through signParams.
     */
    override fun <T> getWithParams(path: String, params: Map<String, Any>,
                                   converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.getRequester()
            .setConfiguration(configuration)
            .setUrl(baseUrl + path + signParams(params))
            .setConverter(converter)
            .enqueue(callback)
    }

    override fun <T> deleteWithParams(path: String, params: Map<String, Any>,
                                      converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.deleteRequester()
            .setParams(params)
            .setConfiguration(configuration)
            .setUrl(baseUrl + path)
            .setConverter(converter)
            .enqueue(callback)
    }

    /**
     * Used by most endpoints that send form-style parameters. The params map is only read, so the
     * immutable maps from mapOf work here too.
     */
    override fun <T> postWithParams(path: String, params: Map<String, Any>,
                                    converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        val configuration = buildConfiguration()
        EasyHttp.postRequester()
            .setParams(params)
            .setConfiguration(configuration)
            .setUrl(baseUrl + path)
            .setConverter(converter)
            .enqueue(callback)
    }

    /**
     * Phone-code login. The code is sent as typed, unlike loginWithPassword, which hashes the
     * password. The address parameter prefers processName, falls back to mainProcessName, and is
     * omitted when both are null or empty.
     */
    override fun loginWithCode(account: String, code: String, callback: DataCallback<LoginRespData>?) {
        val params = commonParams()
        params["username"] = account
        params["code"] = code
        params["isCharge"] = AppUtils.isChargeEnabled
        if (!AppUtils.processName.isNullOrEmpty()) {
            params["address"] = AppUtils.processName!!
        } else if (!AppUtils.mainProcessName.isNullOrEmpty()) {
            params["address"] = AppUtils.mainProcessName!!
        }
        postWithParams("/login/app/phone", params, ResponseConverter(LoginResp::class.java),
            LoginRespHandler(account, callback, LoginResp::class.java))
    }

    /**
     * The password is sent only as EncryptUtils.getMD5Code of it. The other parameters match
     * loginWithCode, but the response goes to LoginRespRetryHandler instead of LoginRespHandler.
     */
    override fun loginWithPassword(account: String, password: String, callback: DataCallback<LoginRespData>?) {
        val params = commonParams()
        params["username"] = account
        params["password"] = EncryptUtils.getMD5Code(password)
        params["isCharge"] = AppUtils.isChargeEnabled
        if (!AppUtils.processName.isNullOrEmpty()) {
            params["address"] = AppUtils.processName!!
        } else if (!AppUtils.mainProcessName.isNullOrEmpty()) {
            params["address"] = AppUtils.mainProcessName!!
        }
        postWithParams("/login/app", params, ResponseConverter(LoginResp::class.java),
            LoginRespRetryHandler(account, callback, LoginResp::class.java))
    }

    /**
     * Sends the common params, the charge flag and the same address fallback as the login methods.
     * No username is sent, so the token header from buildConfiguration is the only user identity
     * in the request.
     */
    override fun getUserStatus(callback: ResultCallback) {
        val params = commonParams()
        params["isCharge"] = AppUtils.isChargeEnabled
        if (!AppUtils.processName.isNullOrEmpty()) {
            params["address"] = AppUtils.processName!!
        } else if (!AppUtils.mainProcessName.isNullOrEmpty()) {
            params["address"] = AppUtils.mainProcessName!!
        }
        postWithParams("/login/app/token", params, ResponseConverter(LoginResp::class.java),
            TokenLoginCallback(callback))
    }

    override fun getUserProfile(callback: SimpleCallback) {
        getRequest("/user/info", ResponseConverter(UserInfoResp::class.java),
            UserInfoRespHandler(callback, UserInfoResp::class.java))
    }

    /**
     * checkOnly is only passed on to TokenCheckCallback; the request sent here is the same either
     * way.
     */
    override fun checkTokenExpires(checkOnly: Boolean, callback: ResultCallback?) {
        getRequest("/check/token/valid", ResponseConverter(Resp::class.java),
            TokenCheckCallback(checkOnly, callback, Resp::class.java))
    }

    /**
     * When a cached AppInfo exists, the caller is answered at once and flag is set, so the network
     * result does not call back a second time and the request only refreshes the cache. flag is a
     * local captured by the closures, so each call has its own.
     */
    override fun getAppInfo(callback: DataCallback<AppInfo>?) {
        var flag = false
        // 是否使用本地缓存的应用信息
        if (AppUtils.getAppInfo() != null) {
            Logger.d("MKMP-API", "使用缓存的应用相关信息 = " + gson.toJson(AppUtils.getAppInfo()))
            callback?.onResponse(true, Resp.CODE_OK, "成功", AppUtils.getAppInfo())
            flag = true // 标记为使用缓存数据
        }
        // 避免短时间重复请求接口
        if (System.currentTimeMillis() - lastAppInfoTime < 2000) {
            // 两秒内请求 AppInfo 实际不会真正请求服务器端，这里等待 1.5 秒后检查结果
            callback?.let {
                // Within two seconds of the last real request, no new one is sent. Instead, after
                // 1.5 seconds on the main thread, a caller that got no cached answer receives
                // whatever the earlier request has saved by then. Example: call A at t=0 finds no
                // cache and sends a request; call B at t=0.8 s also finds none, waits until t=2.3
                // s, and gets A's saved info, or failure code -1 if it has not arrived yet.
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        // Callers already answered from the cache are skipped here.
                        if (!flag) {
                            val info = AppUtils.getAppInfo()
                            if (info != null) {
                                it.onResponse(true, Resp.CODE_OK, "成功", info)
                                Logger.d("MKMP-API", "应用相关信息已保存：" + gson.toJson(info))
                            } else {
                                it.onResponse(false, -1, "失败", null)
                            }
                        }
                    }
                }, 1500)
            }
        } else {
            // The throttle window is measured from the start of the request, not from its reply.
            lastAppInfoTime = System.currentTimeMillis()
            getRequest("/app/info", ResponseConverter(AppInfoResp::class.java),
                object : NetCallback<AppInfoResp>(AppInfoResp::class.java) {
                    override fun onSuccess(resp: AppInfoResp) {
                        if (resp.isSuccessful && resp.data != null) {
                            // The info is saved whatever flag holds, so a caller served from the
                            // cache still gets the cache refreshed for the next call.
                            AppUtils.saveAppInfo(resp.data!!)
                            if (!flag) {
                                callback?.onResponse(true, resp.code, resp.msg, resp.data)
                            }
                            Logger.d("MKMP-API", "应用相关信息：" + gson.toJson(resp.data))
                        } else {
                            Logger.e("MKMP-API", "应用相关信息获取失败：" + resp.msg)
                            if (!flag) {
                                callback?.onResponse(false, resp.code, resp.msg, null)
                            }
                        }
                        flag = true // 标记为已使用接口数据
                    }

                    override fun onError(t: Throwable) {
                        if (!flag) {
                            // A network failure reports code -1 with the exception message, or an
                            // empty string when there is no message.
                            callback?.onResponse(false, -1, t.message ?: "", null)
                        }
                        flag = true // 标记为已使用接口数据
                        Logger.e("MKMP-API", "应用相关信息获取失败：" + (t.message ?: t.javaClass.name))
                    }
                })
        }
    }

    /**
     * Throttled through MMKV. A non-forced call within 30 minutes (1,800,000 ms) of the last
     * attempt returns silently. A forced call is skipped only if under 500 ms have passed and an
     * exact address has already been sent. A skipped call never reaches callback.onComplete.
     * Example: last attempt 10 minutes ago with force=false gives 600,000 < 1,800,000, so the call
     * returns.
     */
    override fun getAppConfig(force: Boolean, callback: VersionCallback?) {
        val mmkv = MMKV.defaultMMKV()
        // decodeLong returns 0 when the key was never written, so the first run passes the time
        // check.
        val lastTime = mmkv.decodeLong("last_get_config_time")
        if ((!force && System.currentTimeMillis() - lastTime < 30 * 60 * 1000)
            || (force && System.currentTimeMillis() - lastTime < 500&&hasSentAddress)) return
        // The time is stored before the request is sent, so even a failed request starts a new
        // 30-minute window for non-forced calls.
        mmkv.encode("last_get_config_time", System.currentTimeMillis())
        val params = commonParams()
        var isExactAddress = false
        // isExactAddress tells the server whether address came from processName (true) or from the
        // mainProcessName fallback, which becomes an empty string when null.
        if (!AppUtils.processName.isNullOrEmpty()) {
            // Set only here, and nothing in this class clears it. Once it is true, forced calls
            // inside the 500 ms window are dropped.
            hasSentAddress = true
            isExactAddress = true
            params["address"] = AppUtils.processName!!
        } else {
            params["address"] = AppUtils.mainProcessName ?: ""
        }
        params["isExactAddress"] = isExactAddress
        params["isWifiConnected"] =
            NetworkUtils.isCurrentNetworkWifi(AppHolder.getInstance().context)
        postWithParams("/app/config", params, ResponseConverter(AppConfigResp::class.java),
            object : NetCallback<AppConfigResp>(AppConfigResp::class.java) {
                override fun onSuccess(resp: AppConfigResp) {
                    if (resp.isSuccessful && resp.data != null) {
                        AppUtils.saveAppConfig(resp.data!!)
                        Logger.d("MKMP-API", "APP配置：" + gson.toJson(resp.data))
                        // Listeners learn of a new config through this EventBus string event,
                        // which is posted only after the data has been saved.
                        EventBus.getDefault().post("galbedex.lib.ACTION_ON_APP_CONFIG_UPDATED")
                    } else {
                        Logger.e("MKMP-API", "APP配置获取失败：" + resp.msg)
                    }
                    // onComplete fires on success, on a server-side failure and in onError, so
                    // callers can stop waiting in every case. It carries no result.
                    callback?.onComplete()
                }

                override fun onError(t: Throwable) {
                    Logger.e("MKMP-API", "APP配置获取失败：" + (t.message ?: t.javaClass.name))
                    callback?.onComplete()
                }
            })
    }

    override fun getContacts(callback: DataCallback<List<Contact>>) {
        getRequest("/call/contact/list", ResponseConverter(ContactResp::class.java),
            ContactCallback(callback, ContactResp::class.java))
    }

    /**
     * The contact goes out as a JSON body with only name and phone set; other Contact fields keep
     * their defaults.
     */
    override fun addContact(name: String, phone: String, callback: SimpleCallback) {
        val contact = Contact()
        contact.name = name
        contact.phone = phone
        val content = gson.toJson(contact)
        postBody("/call/contact/add", content, ResponseConverter(Resp::class.java),
            ApiResultCallback(callback, Resp::class.java))
    }

    /**
     * The id goes into the path. For example, contactId 42 deletes via /call/contact/delete/42.
     */
    override fun deleteContact(contactId: Int, callback: SimpleCallback) {
        deleteRequest("/call/contact/delete/" + contactId, ResponseConverter(Resp::class.java),
            ForwardingCallback(callback, Resp::class.java))
    }

    /**
     * commonParams is not included. Only the callee's phone as username, the anonymous flag and
     * channelId are sent.
     */
    override fun callPhone(phone: String, anonymous: Boolean, channelId: String, callback: SimpleCallback) {
        val params: MutableMap<String, Any> = HashMap()
        params["username"] = phone
        params["anonymous"] = anonymous
        params["channelId"] = channelId
        postWithParams("/pano/call/audio/dial", params, ResponseConverter(Resp::class.java),
            ResponseForwardCallback(callback, Resp::class.java))
    }

    /**
     * The phone number is interpolated directly into the path segment of a GET.
     */
    override fun sendInvite(phone: String, callback: SimpleCallback) {
        getRequest("/pano/call/audio/query/avl/$phone", ResponseConverter(Resp::class.java),
            SimpleApiCallback(callback, Resp::class.java))
    }

    /**
     * There is no caller callback; only CallPermissionCallback sees the response. reason is added
     * only when non-empty, so null and "" both leave the key out.
     */
    override fun notifyIfCanCall(userId: String, canCall: Boolean, reason: String?) {
        val params = commonParams()
        params["userId"] = userId
        params["canCall"] = canCall
        if (!TextUtils.isEmpty(reason)) params["reason"] = reason!!
        postWithParams("/pano/call/audio/notify/avl", params, ResponseConverter(Resp::class.java),
            CallPermissionCallback(Resp::class.java))
    }

    /**
     * Sends the refusal for a channel along with the common params. Like notifyIfCanCall, it gives
     * the caller no result.
     */
    override fun cancelCall(toUserId: String, channelId: String) {
        val params = commonParams()
        params["targetUserId"] = toUserId
        params["channelId"] = channelId
        postWithParams("/pano/call/audio/refuse/answer", params, ResponseConverter(Resp::class.java),
            RejectNotifyCallback(Resp::class.java))
    }

    /**
     * channelId goes into the query string inside path, since getRequest takes no parameter map.
     */
    override fun getPanoToken(channelId: String, callback: DataCallback<PanoTokenInfo>) {
        getRequest("/pano/call/audio/auth/token?channelId=$channelId",
            ResponseConverter(PanoTokenInfoResp::class.java),
            PanoTokenRespHandler(callback, PanoTokenInfoResp::class.java))
    }

    /**
     * Sends commonParams as a query string via getWithParams, in HashMap iteration order.
     */
    override fun getRemainingDuration(callback: DataCallback<RemainingDuration>) {
        getWithParams("/pano/call/audio/remaining/duration", commonParams(),
            ResponseConverter(RemainingDurationResp::class.java),
            RemainingDurationRespHandler(callback, RemainingDurationResp::class.java))
    }

    /**
     * The paging values are concatenated into the URL. For example, page 2 and size 20 give
     * /msg/unread/list?page=2&size=20.
     */
    override fun getMessages(page: Int, size: Int, callback: DataCallback<List<Msg>>) {
        getRequest(
            "/msg/unread/list?page=" + page + "&size=" + size, ResponseConverter(
                MsgResp::class.java
            ),
            MsgRespHandler(callback, MsgResp::class.java)
        )
    }

    /**
     * The id list is sent as a JSON array body, for example [3,5], and an empty list still sends
     * "[]".
     */
    override fun deleteMessages(msgIds: List<Int>, callback: SimpleCallback?) {
        val content = gson.toJson(msgIds)
        postBody("/msg/mark/read/v2", content, ResponseConverter(Resp::class.java),
            NullCheckedCallback(callback, Resp::class.java))
    }

    /**
     * Wraps the id in a one-element list, so single and bulk deletion share one endpoint and one
     * handler.
     */
    override fun deleteMessage(msgId: Int, callback: SimpleCallback?) {
        deleteMessages(listOf(msgId), callback)
    }

    override fun getAuthorizedList(callback: DataCallback<List<LocationAuthorized>>) {
        getRequest("/friend/share/authorized/list", ResponseConverter(LocationAuthorizedResp::class.java),
            LocationAuthorizedRespHandler(callback, LocationAuthorizedResp::class.java))
    }

    /**
     * Sends the authorization id as the form parameter id.
     */
    override fun removeAuthorization(authorizedId: Int, callback: SimpleCallback) {
        val params = mapOf("id" to authorizedId)
        postWithParams("/friend/share/delete", params, ResponseConverter(Resp::class.java),
            DirectResultCallback(callback, Resp::class.java))
    }

    /**
     * authId is sent as observerId, and the decision as agree.
     */
    override fun handleAuthorization(authId: String, accept: Boolean, callback: SimpleCallback) {
        val params = mapOf("observerId" to authId, "agree" to accept)
        postWithParams("/friend/share/locreqcallback", params, ResponseConverter(Resp::class.java),
            ResultRelayCallback(callback, Resp::class.java))
    }

    override fun authorizeLocation(username: String, callback: SimpleCallback) {
        val params = mapOf("username" to username)
        postWithParams("/friend/share/add", params, ResponseConverter(Resp::class.java),
            SimpleRespLogHandler(callback, Resp::class.java))
    }

    override fun getFriends(callback: DataCallback<List<Friend>>) {
        getRequest("/friend/share/list", ResponseConverter(FriendsResp::class.java),
            FriendsRespHandler(callback, FriendsResp::class.java))
    }

    override fun deleteCouple(coupleId: Int, callback: SimpleCallback) {
        val params = mapOf("id" to coupleId)
        postWithParams("/couple/unbind", params, ResponseConverter(Resp::class.java),
            SimpleRespNoLogHandler(callback, Resp::class.java))
    }

    override fun unbindCouple(callback: SimpleCallback) {
        getRequest("/couple/poke", ResponseConverter(Resp::class.java),
            ResponseRelayCallback(callback, Resp::class.java))
    }

    override fun inviteCouple(phone: String, callback: SimpleCallback) {
        val params = mapOf("username" to phone)
        postWithParams("/couple/bind", params, ResponseConverter(Resp::class.java),
            BasicResultCallback(callback, Resp::class.java))
    }

    /**
     * otherUserId goes out as reqUserId, with the accept flag as agree.
     */
    override fun handleCoupleRequest(otherUserId: String, accept: Boolean, callback: SimpleCallback) {
        val params: MutableMap<String, Any> = HashMap()
        params["reqUserId"] = otherUserId
        params["agree"] = accept
        postWithParams("/couple/bind/callback", params, ResponseConverter(Resp::class.java),
            ForwardResultCallback(callback, Resp::class.java))
    }

    override fun getCouple(callback: DataCallback<Couple>) {
        getRequest("/couple/query", ResponseConverter(CoupleResp::class.java),
            CoupleRespHandler(callback, CoupleResp::class.java))
    }

    /**
     * There is no callback parameter; only NotifyEndCallback sees the response.
     */
    override fun reportCallDuration(channelId: String, duration: Int) {
        val params = mapOf("channelId" to channelId, "duration" to duration)
        postWithParams("/pano/call/audio/notify/end", params, ResponseConverter(Resp::class.java),
            NotifyEndCallback(Resp::class.java))
    }

    /**
     * Unlike getMessages, the paging values travel together with commonParams through signParams.
     */
    override fun getCallRecords(page: Int, size: Int, callback: DataCallback<MyPage<CallRecord>>) {
        val params = commonParams()
        params["page"] = page
        params["size"] = size
        getWithParams("/call/record/list", params, ResponseConverter(CallRecordResp::class.java),
            CallRecordCallback(callback, CallRecordResp::class.java))
    }

    /**
     * Sends the version name rather than the version code used in commonParams, and leaves out the
     * app id and name.
     */
    override fun submitFeedback(content: String, callback: ResultCallback) {
        val params: MutableMap<String, Any> = HashMap()
        params["version"] = AppUtils.getVersionName()
        params["channel"] = AppUtils.channel
        params["content"] = content
        postWithParams("/feedback/add", params, ResponseConverter(Resp::class.java),
            ResultLogHandler(callback, Resp::class.java))
    }

    override fun getGoodsList(callback: DataCallback<List<Goods>>) {
        getWithParams("/goods/app/list", commonParams(), ResponseConverter(GoodsResp::class.java),
            GoodsRespHandler(callback, GoodsResp::class.java))
    }

    /**
     * Uses POST with orderId as a form parameter; the status is read as the string data of
     * StringResp.
     */
    override fun getOrderStatus(orderId: String, callback: DataCallback<String>) {
        val params: MutableMap<String, Any> = HashMap()
        params["orderId"] = orderId
        postWithParams("/pay/order/status", params, ResponseConverter(StringResp::class.java),
            StringDataCallback(callback, StringResp::class.java))
    }

    /**
     * supportWx requires both the AppUtils support flag and the installed check against
     * MKMP.context(), while supportAli uses only its support flag.
     */
    override fun createOrder(goodsId: Int, callback: DataCallback<OrderData>) {
        val params: MutableMap<String, Any> = HashMap()
        params["appChannel"] = AppUtils.channel
        params["goodsId"] = goodsId
        params["supportWx"] = AppUtils.isWechatPaySupported() &&
                AppUtils.isWechatInstalled(MKMP.context())
        params["supportAli"] = AppUtils.isAlipaySupported()
        postWithParams("/pay/order/randompay", params, ResponseConverter(OrderResp::class.java),
            PlaceOrderCallback(callback, OrderResp::class.java))
    }

    /**
     * orderNo is sent as orderId in the query, and nothing is reported back to the caller.
     */
    override fun cancelOrder(orderNo: String) {
        getRequest("/order/cancel?orderId=$orderNo", ResponseConverter(Resp::class.java),
            CancelOrderCallback(Resp::class.java))
    }

    /**
     * startTime and endTime are sent as the Long values given, without conversion here, along with
     * the paging values.
     */
    override fun getLocationHistory(userId: String, startTime: Long, endTime: Long, page: Int, size: Int, callback: DataCallback<List<LocationPoint>>) {
        val params: MutableMap<String, Any> = HashMap()
        params["targetUserId"] = userId
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["page"] = page
        params["size"] = size
        postWithParams("/location/record/list", params, ResponseConverter(LocationPointsResp::class.java),
            LocationPointsRespHandler(callback, LocationPointsResp::class.java))
    }

    /**
     * Uses the /location/2 request path and accepts a null callback. getUserLocation sends the
     * same observedId query to /location/latest instead.
     */
    override fun getLatestLocation(userId: String, callback: DataCallback<LatestLocation>?) {
        getRequest("/location/2/req/upload?observedId=$userId", ResponseConverter(LatestLocationResp::class.java),
            LatestLocationCallback(callback, LatestLocationResp::class.java))
    }

    override fun getUserLocation(userId: String, callback: DataCallback<LatestLocation>) {
        getRequest("/location/latest?observedId=$userId", ResponseConverter(LatestLocationResp::class.java),
            LatestLocationRespHandler(callback, LatestLocationResp::class.java))
    }

    /**
     * The whole location object is serialised with gson and posted as the body.
     */
    override fun notifyLocationToHalf(data: RealtimeLocation, callback: SimpleCallback?) {
        val content = gson.toJson(data)
        postBody("/location/notify/current", content, ResponseConverter(Resp::class.java),
            OptionalResultCallback(callback, Resp::class.java))
    }

    /**
     * Starts false, so forced getAppConfig calls are not subject to the 500 ms skip until an exact
     * address has been sent.
     */
    private var hasSentAddress = false;
    /**
     * Same JSON-body pattern as notifyLocationToHalf, but sent to the /location/2 path. The
     * callback here is named handler and may be null.
     */
    override fun uploadCurrentLocation(location: RealtimeLocation, handler: SimpleCallback?) {
        val content = gson.toJson(location)
        postBody("/location/2/notify/current", content, ResponseConverter(Resp::class.java),
            LocationReportLogHandler(handler, Resp::class.java))
    }

    override fun requestHalfUploadLocation(userId: String, callback: SimpleCallback?) {
        val params = mapOf("targetId" to userId)
        postWithParams("/location/req/upload", params, ResponseConverter(Resp::class.java),
            SimpleRespHandler(callback, Resp::class.java))
    }

    /**
     * HTTP DELETE on /user/delete with no body and no parameters.
     */
    override fun deleteAccount(callback: SimpleCallback?) {
        deleteRequest("/user/delete", ResponseConverter(Resp::class.java),
            UnsubscribeCallback(callback, Resp::class.java))
    }

    /**
     * Sends no parameters; the user is identified only through the token header.
     */
    override fun logout(callback: SimpleCallback?) {
        postRequest("/logout", ResponseConverter(Resp::class.java),
            LogoutCallback(callback, Resp::class.java))
    }

    /**
     * The whole list goes in one JSON array body, and an empty list sends "[]".
     */
    override fun uploadLocationBatch(locationPoints: List<LocationPoint>, callback: SimpleCallback?) {
        val content = gson.toJson(locationPoints)
        postBody("/location/upload/batch", content, ResponseConverter(Resp::class.java),
            SimpleRespCallbackHandler(callback, Resp::class.java))
    }
}
