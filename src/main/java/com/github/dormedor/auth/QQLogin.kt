/*
 * Performs QQ login through the Tencent SDK and turns the result into a TencentLoginReq for the
 * callback. login starts SDK authorization, and the host activity must forward onActivityResult so
 * the SDK can reach loginListener. loginListener stores the token and openid, then requests the
 * user profile. The profile handler picks an avatar URL on a background thread and fills the
 * request. It then resolves the unionid, first through the SDK and, if that yields nothing,
 * through an HTTP query, before onSuccess fires. Failures at each stage go to onError or onCancel.
 */
package com.github.dormedor.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.wandersnail.http.callback.RequestCallback
import cn.wandersnail.http.Configuration
import cn.wandersnail.http.HttpRequests
import com.github.commons.util.Logger
import com.google.gson.Gson
import com.tencent.connect.UnionInfo
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import cn.wandersnail.http.converter.StringResponseConverter
import galbedex.lib.entity.TencentLoginReq
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * QQ登录
 */
class QQLogin(context: Context, private val appId: String) :
    AbstractLogin<LoginCallback.TencentLoginCallback>(context) {
    /**
     * Built with the app id and a FileProvider authority formed from the package name plus
     * ".MyFileProvider". The access token and openid are kept on this object.
     */
    private val tencent: Tencent = Tencent.createInstance(
        appId,
        context.applicationContext,
        context.packageName + ".MyFileProvider"
    )

    init {
        // Runs after createInstance, because property initializers and init blocks execute in
        // declaration order.
        Tencent.setIsPermissionGranted(true)
    }

    /**
     * Receives the authorization result; the SDK reaches it only when onActivityResult forwards a
     * matching request code.
     */
    private val loginListener = object : IUiListener {
        override fun onCancel() {
            this@QQLogin.onCancel()
        }

        override fun onComplete(o: Any?) {
            if (o == null) {
                Logger.e("QQLogin", "登录失败：response为空")
                this@QQLogin.onError(-1, "登录失败")
                return
            }
            // The SDK may return either a JSON string or a JSONObject; any other type fails the
            // cast and throws.
            val jsonObject = if (o is String) {
                JSONObject(o)
            } else {
                o as JSONObject
            }
            val openId = jsonObject.optString("openid")
            val expires = jsonObject.optString("expires_in")
            val accessToken = jsonObject.optString("access_token")
            // optString returns an empty string for absent keys, so a missing openid, expires_in
            // or access_token all end here.
            if (openId.isEmpty() || expires.isEmpty() || accessToken.isEmpty()) {
                Logger.e("QQLogin", "登录失败：openid等为空")
                this@QQLogin.onError(-1, "登录失败")
                return
            }
            // Token and openid must be set before fetchUserInfo, because the UserInfo request
            // reads tencent.qqToken.
            tencent.setAccessToken(accessToken, expires)
            tencent.openId = openId
            this@QQLogin.fetchUserInfo(context)
        }

        override fun onError(e1: UiError?) {
            this@QQLogin.onError(e1!!.errorCode, e1.errorDetail)
        }

        override fun onWarning(i: Int) {}
    }

    /**
     * 通过http方式获取access token对应的登录用户的唯一标识UnionId
     */
    private fun fetchUnionIdByHttp(onResult: (String?) -> Unit) {
        // Builds the unionid query from the stored access token with a timeout value of 5; the
        // result comes back asynchronously.
        val getUnionIdUrl = "https://graph.qq.com/oauth2.0/me?access_token=${tencent.accessToken}&unionid=1&fmt=json"
        val config = Configuration()
        config.timeout = 5
        HttpRequests.get().url(getUnionIdUrl).configuration(config).converter(StringResponseConverter()).enqueue(object : RequestCallback<String> {
            override fun onError(t: Throwable) {
                Logger.e("QQLogin", "获取unionid失败 = ${t.message}")
                onResult(null)
            }

            override fun onResponse(response: Response<ResponseBody>, code: String?, msg: String?) {
                // The code string is parsed as the JSON body. An empty body, a parse failure, or a
                // body without unionid all end in onResult(null).
                if (code.isNullOrEmpty()) {
                    onResult(null)
                } else {
                    try {
                        val result = com.google.gson.JsonParser
                            .parseString(code)
                            .asJsonObject
                            .get("unionid")
                        onResult(result?.asString)
                    } catch (e: Throwable) {
                        onResult(null)
                    }
                }
            }
        })
    }

    /**
     * 通过QQ登录SDK获取unionid
     */
    private fun fetchUnionIdBySdk(context: Context, onResult: (String?) -> Unit) {
        // Runs the SDK's unionid request against the token stored on the Tencent instance.
        val unionInfo = UnionInfo(context, tencent.qqToken)
        unionInfo.getUnionId(object : IUiListener {
            override fun onComplete(o: Any?) {
                val jsonObject = if (o is String) {
                    JSONObject(o)
                } else {
                    o as JSONObject
                }
                Logger.d("QQLogin", "QQ授权获取到unionid = ${Gson().toJson(jsonObject)}")
                // getString throws when unionid is absent; that maps to null, so the HTTP fallback
                // in handleUserInfo runs.
                try {
                    onResult(jsonObject.getString("unionid"))
                } catch (e: Exception) {
                    onResult(null)
                }
            }

            override fun onError(e1: UiError?) {
                Logger.e("QQLogin", "获取unionid失败 = ${e1?.errorDetail}")
                onResult(null)
            }

            override fun onCancel() {}
            override fun onWarning(i: Int) {}
        })
    }

    private fun fetchUserInfo(context: Context) {
        // Relies on the token and openid that loginListener set on the Tencent instance.
        val userInfo = UserInfo(context, tencent.qqToken)
        userInfo.getUserInfo(object : IUiListener {
            override fun onCancel() {
                this@QQLogin.onCancel()
            }

            override fun onComplete(o: Any?) {
                if (o == null) {
                    Logger.e("QQLogin", "获取用户信息失败：response为空")
                    this@QQLogin.onError(-1, "获取用户信息失败")
                    return
                }
                val jsonObject = if (o is String) {
                    JSONObject(o)
                } else {
                    o as JSONObject
                }
                Logger.d("QQLogin", "QQ授权获取到用户信息 = ${Gson().toJson(jsonObject)}")
                // figureurl_qq_2 is preferred when present, and figureurl is the fallback.
                val figureurl100 = jsonObject.optString("figureurl_qq_2")
                val figureUrl = jsonObject.optString("figureurl")
                // The reachability check and the blocking request in handleUserInfo do network
                // I/O, so both run on this worker thread.
                thread {
                    if (figureurl100.isEmpty()) {
                        this@QQLogin.handleUserInfo(jsonObject, figureUrl)
                    } else {
                        // 检查头像地址是否可用，不可用则使用figureurl
                        try {
                            val url = URL(figureurl100)
                            val connection = url.openConnection() as HttpURLConnection
                            // Only HTTP 200 keeps figureurl_qq_2; any other status, or an
                            // exception such as a malformed URL or no network, falls back to
                            // figureurl.
                            val code = connection.responseCode
                            connection.disconnect()
                            this@QQLogin.handleUserInfo(
                                jsonObject,
                                if (code == HttpURLConnection.HTTP_OK) figureurl100 else figureUrl
                            )
                        } catch (e: Exception) {
                            this@QQLogin.handleUserInfo(jsonObject, figureUrl)
                        }
                    }
                }
            }

            override fun onError(e1: UiError?) {
                this@QQLogin.onError(e1!!.errorCode, e1.errorDetail)
            }

            override fun onWarning(i: Int) {}
        })
    }

    /**
     * Runs on the worker thread started in fetchUserInfo, which lets its execute call block.
     */
    private fun handleUserInfo(userInfo: JSONObject, figureUrl: String?) {
        val loginReq = TencentLoginReq()
        loginReq.city = userInfo.optString("city")
        loginReq.province = userInfo.optString("province")
        // Gender text maps to 1 or 2; any other value leaves sex unset.
        when (userInfo.optString("gender")) {
            "男" -> {
                loginReq.sex = 1
            }
            "女" -> {
                loginReq.sex = 2
            }
        }
        loginReq.nickname = userInfo.optString("nickname")
        loginReq.figureUrl = figureUrl
        loginReq.openId = tencent.openId
        loginReq.clientId = appId

        // http方式获取unionid
        val getUnionIdUrl = "https://graph.qq.com/oauth2.0/me?access_token=${tencent.accessToken}&unionid=1&fmt=json"
        val config = Configuration()
        config.timeout = 5
        // Blocks the worker thread until the response arrives or the timeout ends.
        val response = HttpRequests.get().url(getUnionIdUrl).configuration(config).converter(StringResponseConverter()).execute()
        if (!(response.convertedResponse as String?).isNullOrEmpty()) {
            try {
                loginReq.unionId = com.google.gson.JsonParser
                    .parseString(response.convertedResponse as String)
                    .asJsonObject
                    .get("unionid")
                    ?.asString
            } catch (ignored: Throwable) {
            }
        }
        // 使用QQ登录SDK获取unionid并执行回调
        fetchUnionIdBySdk(context) { unionid: String? ->
            if (unionid != null) {
                // The SDK result wins. The HTTP query runs only when the SDK gives null, and its
                // result is delivered even if it is also null.
                deliverLoginResult(loginReq, unionid)
            } else {
                fetchUnionIdByHttp { newUnionId: String? ->
                    deliverLoginResult(
                        loginReq,
                        newUnionId
                    )
                }
            }
        }
    }

    private fun deliverLoginResult(loginReq: TencentLoginReq, unionidResult: String?) {
        // Always replaces unionId with the passed value, which may be null.
        loginReq.unionId = unionidResult
        Logger.d("QQLogin", "QQ授权处理后用户信息 = ${Gson().toJson(loginReq)}")
        // Dropped when destroy has already cleared the callback.
        callback?.onSuccess(loginType(), loginReq)
    }

    override fun loginType(): String {
        return TYPE_QQ
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Ends the SDK session for this instance and leaves the stored callback untouched.
        tencent.logout(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only these two request codes are handed to the SDK, which dispatches the result to
        // loginListener.
        if (requestCode == 10102 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
    }

    /**
     * super.login must run first so the callback is stored before the SDK can answer.
     */
    override fun login(activity: Activity, callback: LoginCallback.TencentLoginCallback) {
        super.login(activity, callback)
        // Requests the get_user_info scope; the outcome arrives later through onActivityResult.
        tencent.login(activity, "get_user_info", loginListener)
    }
}
