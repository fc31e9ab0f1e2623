/*
 * Reports a plain response to an optional SimpleCallback as success flag, code and message, doing
 * nothing when the callback is null.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

class SimpleRespHandler : NetCallback<Resp> {

    private val callback: SimpleCallback?

    constructor(callback: SimpleCallback?, clazz: Class<Resp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: Resp) {
        callback?.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        // Error text falls back to the class name when the message is null.
        callback?.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
