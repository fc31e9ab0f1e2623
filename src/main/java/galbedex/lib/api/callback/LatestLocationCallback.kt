/*
 * Delivers a LatestLocationResp's flag, code, message and location to a DataCallback that may be
 * null.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.LatestLocation
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.LatestLocationResp

/**
 * 最新位置回调
 */
internal class LatestLocationCallback(
    private val callback: DataCallback<LatestLocation>?,
    clazz: Class<LatestLocationResp>
) : NetCallback<LatestLocationResp>(clazz) {

    override fun onSuccess(resp: LatestLocationResp) {
        // With a null callback the safe call drops the result silently; no log is written either.
        callback?.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // On error the location is null and the code -1, with the message falling back to the
        // class name.
        callback?.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
