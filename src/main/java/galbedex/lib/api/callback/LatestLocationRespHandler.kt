/*
 * Relays the latest-location response to a DataCallback; success flag, code, message and data pass
 * through as received, with no null check on the data.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.LatestLocation
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.LatestLocationResp

class LatestLocationRespHandler : NetCallback<LatestLocationResp> {

    private val callback: DataCallback<LatestLocation>

    constructor(callback: DataCallback<LatestLocation>, clazz: Class<LatestLocationResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: LatestLocationResp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // Errors carry code -1 and the exception message, falling back to the class name.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
