/*
 * Adapts a network result carrying a Couple to a DataCallback: a parsed response is forwarded
 * field by field, and a thrown error becomes an unsuccessful result with null data.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.Couple
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.CoupleResp

class CoupleRespHandler : NetCallback<CoupleResp> {

    private val callback: DataCallback<Couple>

    constructor(callback: DataCallback<Couple>, clazz: Class<CoupleResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: CoupleResp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // Failures report code -1 and the exception message, or the class name when the message is
        // null.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
