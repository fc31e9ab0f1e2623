/*
 * Passes a logout response to an optional SimpleCallback and logs logout errors.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

/**
 * 退出登录回调
 */
internal class LogoutCallback(
    private val callback: SimpleCallback?,
    clazz: Class<Resp>
) : NetCallback<Resp>(clazz) {

    override fun onSuccess(resp: Resp) {
        // The server's flag, code and message reach the callback unchanged, failures included.
        callback?.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        // The full error detail goes only to the log; the callback receives a fixed message
        // instead.
        Logger.e("MKMP-API", "退出登录失败：${t.message ?: t.javaClass.name}")
        callback?.onResponse(false, -1, "退出登录失败")
    }
}
