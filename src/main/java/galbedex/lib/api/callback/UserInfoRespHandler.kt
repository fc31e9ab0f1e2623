/*
 * Refreshes stored user info from a response: on success it reads the saved login data through
 * AppUtils, replaces its userInfo with the response data, and saves it back before notifying the
 * SimpleCallback.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.UserInfoResp

class UserInfoRespHandler : NetCallback<UserInfoResp> {

    private val callback: SimpleCallback

    constructor(callback: SimpleCallback, clazz: Class<UserInfoResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: UserInfoResp) {
        if (resp.isSuccessful) {
            val loginResp = AppUtils.getLoginRespData()
            loginResp?.userInfo = resp.data
            AppUtils.saveLoginRespData(loginResp!!)
        }
        // The callback runs in both cases, after the save has been called when the response
        // succeeded.
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        callback.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
