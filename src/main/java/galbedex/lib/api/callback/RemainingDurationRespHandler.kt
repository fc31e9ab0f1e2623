/*
 * Delivers a RemainingDuration response to a DataCallback; the result is decided by the response's
 * own success flag, and data is passed without a null check.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.RemainingDuration
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.RemainingDurationResp

class RemainingDurationRespHandler : NetCallback<RemainingDurationResp> {

    private val callback: DataCallback<RemainingDuration>

    constructor(callback: DataCallback<RemainingDuration>, clazz: Class<RemainingDurationResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: RemainingDurationResp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // A thrown error becomes code -1 with the message, or the class name when the message is
        // null.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
