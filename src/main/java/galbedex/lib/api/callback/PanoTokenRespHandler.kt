/*
 * Forwards a PanoTokenInfo response to a DataCallback unchanged: success flag, code, message and
 * data are passed across without checks.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.PanoTokenInfo
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.PanoTokenInfoResp

class PanoTokenRespHandler : NetCallback<PanoTokenInfoResp> {

    private val callback: DataCallback<PanoTokenInfo>

    constructor(callback: DataCallback<PanoTokenInfo>, clazz: Class<PanoTokenInfoResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: PanoTokenInfoResp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // Failures yield false, code -1, the exception message or class name, and null data.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
