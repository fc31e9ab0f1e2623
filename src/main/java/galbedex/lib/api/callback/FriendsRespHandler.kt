/*
 * Forwards a parsed response to a DataCallback holding a list of Friend, passing the success flag,
 * code, message and data as received.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.Friend
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.FriendsResp

/**
 * 获取同伴
 */
class FriendsRespHandler : NetCallback<FriendsResp> {

    private val callback: DataCallback<List<Friend>>

    constructor(callback: DataCallback<List<Friend>>, clazz: Class<FriendsResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: FriendsResp) {
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // A thrown error maps to success false, code -1 and no data.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
