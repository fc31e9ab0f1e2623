/*
 * Processes a login response: on success with data it stores the login data and then the username
 * through AppUtils before notifying the optional DataCallback; otherwise it reports failure with
 * null data.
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
class LoginRespHandler : NetCallback<LoginResp> {

    /**
     * Username given at construction, saved only after a successful login with non-null data.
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
        // The exception text is only logged; the callback always receives the fixed failure
        // message and code -1.
        Logger.e("MKMP-API", "登录失败：${t.message ?: t.javaClass.name}")
        callback?.onResponse(false, -1, "登录失败", null)
    }

}
