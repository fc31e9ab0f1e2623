/*
 * Delivers the list of LocationAuthorized entries from a response to a DataCallback, passing the
 * success flag, code, message and data as received with no filtering or null check.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.LocationAuthorized
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.LocationAuthorizedResp

class LocationAuthorizedRespHandler : NetCallback<LocationAuthorizedResp> {

    private val callback: DataCallback<List<LocationAuthorized>>

    constructor(callback: DataCallback<List<LocationAuthorized>>, clazz: Class<LocationAuthorizedResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: LocationAuthorizedResp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // On a thrown error the callback gets false, code -1, the message or class name, and null
        // data.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
