/*
 * Forwards a plain response's success flag, code and message to a SimpleCallback; the callback is
 * non-null, so every outcome reaches it.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

class SimpleRespLogHandler : NetCallback<Resp> {

    private val callback: SimpleCallback

    constructor(callback: SimpleCallback, clazz: Class<Resp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: Resp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        // Failures report code -1 and the exception message or class name.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
