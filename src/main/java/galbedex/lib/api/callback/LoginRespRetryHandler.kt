/*
 * Saves the login data and then the username via AppUtils when the response is successful and
 * carries data, and then passes the result to the optional callback; a failed response or one
 * without data reaches the callback as false with null data.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.LoginRespData
import galbedex.lib.callback.NetCallback
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.LoginResp

/**
 * 登录异步结果处理类
 */
class LoginRespRetryHandler : NetCallback<LoginResp> {

    /**
     * Saved as the current username only after a login response succeeds with data.
     */
    private val username: String
    private val callback: DataCallback<LoginRespData>?

    constructor(username: String, callback: DataCallback<LoginRespData>?, clazz: Class<LoginResp>) : super(clazz) {
        this.username = username
        this.callback = callback
    }

    override fun onSuccess(resp: LoginResp) {
        if (resp.isSuccessful && resp.data != null) {
            AppUtils.saveLoginRespData(resp.data!!)
            AppUtils.saveUsername(username)
            callback?.onResponse(true, resp.code, resp.msg, resp.data)
        } else {
            callback?.onResponse(false, resp.code, resp.msg, null)
        }
    }

    override fun onError(t: Throwable) {
        // Callers see the fixed text instead of the exception message, which goes only to the log.
        Logger.e("MKMP-API", "登录失败：${t.message ?: t.javaClass.name}")
        callback?.onResponse(false, -1, "登录失败", null)
    }

}
