/*
 * Passes the records of a paged location-point response to a DataCallback, unwrapping the page so
 * callers get only the list.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.LocationPoint
import galbedex.lib.entity.MyPage
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.LocationPointsResp

/**
 * 获取轨迹
 */
class LocationPointsRespHandler : NetCallback<LocationPointsResp> {

    private val callback: DataCallback<List<LocationPoint>>

    constructor(callback: DataCallback<List<LocationPoint>>, clazz: Class<LocationPointsResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: LocationPointsResp) {
        // When data is null the safe call yields null records, so the callback receives null while
        // the success flag still comes from the response.
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data?.records)
    }

    override fun onError(e: Throwable) {
        callback.onResponse(false, -1, e.message ?: e.javaClass.name, null)
    }
}
