/*
 * Relays success flag, code and message of a plain response to a non-null SimpleCallback, and
 * turns thrown errors into a false result.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

class SimpleRespNoLogHandler : NetCallback<Resp> {

    private val callback: SimpleCallback

    constructor(callback: SimpleCallback, clazz: Class<Resp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: Resp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        // Code -1 marks results that come from a thrown error rather than a response.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
