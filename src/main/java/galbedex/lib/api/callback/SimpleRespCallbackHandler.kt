/*
 * Passes a plain response's success flag, code and message to an optional SimpleCallback; with no
 * callback both outcomes are ignored.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

class SimpleRespCallbackHandler : NetCallback<Resp> {

    private val callback: SimpleCallback?

    constructor(callback: SimpleCallback?, clazz: Class<Resp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: Resp) {
        callback?.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        // Errors map to false and code -1.
        callback?.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
