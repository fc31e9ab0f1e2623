/*
 * Runs a WeChat OAuth login in two network steps. login() stores a fresh random state, sends a
 * SendAuth request through the SDK and subscribes this object to EventBus. A WXAuthResult posted
 * there reaches onAuthResult, which checks the returned state, then trades the code for an access
 * token through ApiImpl. fetchUserInfo then loads the profile JSON and posts a filled
 * TencentLoginReq to the callback on the main handler. The state field links the two halves, so
 * login() must run before a result can be accepted.
 */
package com.github.dormedor.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.wandersnail.http.callback.RequestCallback
import cn.wandersnail.http.Configuration
import cn.wandersnail.http.HttpRequests
import com.github.dormedor.DefaultWXEntryActivity
import com.github.dormedor.entity.WXAuthResult
import com.github.commons.util.Logger
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import cn.wandersnail.http.converter.StringResponseConverter
import java.util.UUID
import galbedex.lib.entity.TencentLoginReq
import galbedex.lib.entity.WXAccessToken
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.net.impl.ApiImpl
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Response

class WXLogin(context: Context, private val appId: String) : AbstractLogin<LoginCallback.TencentLoginCallback>(context) {
    private val wxApi = WXAPIFactory.createWXAPI(context, appId)
    /**
     * Gets a new UUID on every login(); onAuthResult rejects any response whose echoed state
     * differs from it.
     */
    private var state: String = ""
    override fun destroy() {
        super.destroy()
        // Also drops the EventBus subscription when a login is abandoned before any WXAuthResult
        // arrives.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onAuthResult(result: WXAuthResult) {
        // Unsubscribing first means each login() handles at most one result; the next login()
        // registers again.
        EventBus.getDefault().unregister(this)
        when (result.resp.errCode) {
            BaseResp.ErrCode.ERR_UNSUPPORT -> onError(result.resp.errCode, "您的版本不支持微信登录")
            // Denial and user cancellation both end in onCancel; only the logged text differs.
            BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL -> {
                onCancel()
                if (result.resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    Logger.e("WeiXinLogin", "登录取消，认证被用户否决")
                } else {
                    Logger.e("WeiXinLogin", "登录授权被用户取消")
                }
            }
            BaseResp.ErrCode.ERR_OK -> {
                // Assumes an ERR_OK result always carries a SendAuth.Resp.
                val r = result.resp as SendAuth.Resp
                if (state == r.state) {
                    val code = r.code
                    if (!code.isNullOrEmpty()) {
                        val api = ApiImpl.instance
                        // The callback ignores the success flag; a non-null token alone moves on
                        // to the profile request.
                        api.getWeiXinAccessToken(code, object : RespDataCallback<WXAccessToken> {
                            override fun onResponse(success: Boolean, code: Int, msg: String, token: WXAccessToken?) {
                                if (token != null) {
                                    fetchUserInfo(token)
                                } else {
                                    onError(-1, "登录失败：AccessToken获取失败，$msg")
                                }
                            }
                        })
                    } else {
                        onError(-1, "登录失败：随机码获取失败")
                    }
                } else {
                    onError(-1, "授权被篡改")
                }
            }
            else -> onError(result.resp.errCode, "登录失败")
        }
    }

    private fun fetchUserInfo(token: WXAccessToken) {
        // The token and openId from the exchange are placed straight into the query string.
        val url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token.accessToken + "&openid=" + token.openId
        val configuration = Configuration()
        configuration.timeout = 5
        HttpRequests.get()
            .url(url)
            .converter(StringResponseConverter())
            .configuration(configuration)
            .enqueue(object : RequestCallback<String> {
                override fun onError(t: Throwable) {
                    // The qualified call is needed because this callback's own onError would
                    // otherwise be called.
                    this@WXLogin.onError(-1, "用户信息获取失败")
                }

                override fun onResponse(response: Response<ResponseBody>, result: String?, requestId: String?) {
                    if (response.isSuccessful) {
                        if (result != null && result.isNotEmpty()) {
                            val json = JsonParser.parseString(result).asJsonObject
                            val req = TencentLoginReq()
                            req.clientId = appId
                            req.openId = token.openId
                            // Prefers the unionId from the token exchange and falls back to the
                            // profile JSON's "unionid" field.
                            req.unionId = if (token.unionId.isNullOrEmpty()) json["unionid"]?.asString else token.unionId
                            req.city = json["city"]?.asString
                            req.province = json["province"]?.asString
                            req.figureUrl = json["headimgurl"]?.asString
                            req.nickname = json["nickname"]?.asString
                            req.sex = json["sex"]?.asInt
                            // With no callback set, the built request is dropped without any
                            // report.
                            callback?.let { loginCallback ->
                                mainHandler.post {
                                    loginCallback.onSuccess(loginType(), req)
                                }
                            }
                        } else {
                            this@WXLogin.onError(-1, "登录失败：" + response.message())
                        }
                    } else {
                        // An HTTP failure and an empty body both report response.message().
                        this@WXLogin.onError(-1, "登录失败：" + response.message())
                    }
                }
            })
    }

    override fun login(activity: Activity, callback: LoginCallback.TencentLoginCallback) {
        super.login(activity, callback)
        if (wxApi.isWXAppInstalled) {
            state = UUID.randomUUID().toString()
            val req = SendAuth.Req()
            // The snsapi_userinfo scope asks for profile access, which the later userinfo request
            // needs.
            req.scope = "snsapi_userinfo"
            req.state = state
            try {
                //check has WXEntryActivity or not
                Class.forName(activity.packageName + ".wxapi.WXEntryActivity")
            } catch (tr: Throwable) {
                val name = DefaultWXEntryActivity::class.java.name
                Logger.e("WeiXinLogin", "未配置" + activity.packageName + ".wxapi.WXEntryActivity，使用" + name)
                val options = SendAuth.Options()
                options.callbackFlags = 0
                options.callbackClassName = DefaultWXEntryActivity::class.java.name
                req.options = options
            }
            // Subscribes only after the request is sent. The isRegistered guard avoids the
            // exception EventBus throws on a second register.
            if (wxApi.sendReq(req)) {
                if (!EventBus.getDefault().isRegistered(this@WXLogin)) {
                    EventBus.getDefault().register(this@WXLogin)
                }
            } else {
                onError(-1, "拉起微信授权失败")
            }
        } else {
            onError(-1, "微信未安装")
        }
    }

    /**
     * Left empty because the result comes back through EventBus, not through activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    init {
        // Runs once per instance, before any login() can send a request.
        wxApi.registerApp(appId)
    }

    override fun loginType(): String {
        // Passed to onSuccess so receivers can tell which provider made the request.
        return "weixin"
    }
}
