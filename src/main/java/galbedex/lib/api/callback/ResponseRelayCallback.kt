/*
 * Forwards each Resp's success flag, code and message to a SimpleCallback unchanged.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

/**
 * 响应中继回调
 */
internal class ResponseRelayCallback(
    private val callback: SimpleCallback,
    clazz: Class<Resp>
) : NetCallback<Resp>(clazz) {

    override fun onSuccess(resp: Resp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        // On error the callback sees false, -1 and the throwable's message, or its class name when
        // null.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
