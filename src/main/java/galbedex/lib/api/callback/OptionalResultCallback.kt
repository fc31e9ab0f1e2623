/*
 * Passes a Resp's flag, code and message to a SimpleCallback that may be null.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

/**
 * 可选结果回调
 */
internal class OptionalResultCallback(
    private val callback: SimpleCallback?,
    clazz: Class<Resp>
) : NetCallback<Resp>(clazz) {

    override fun onSuccess(resp: Resp) {
        // A null callback makes both methods do nothing, since each call goes through a safe call.
        callback?.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        // Errors become failure with code -1, with the exception's class name used when the
        // message is null.
        callback?.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
