/*
 * Unwraps the page of messages in a response and gives its records to a DataCallback together with
 * the success flag, code and message.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.Msg
import galbedex.lib.entity.MyPage
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.MsgResp

/**
 * 获取消息
 */
class MsgRespHandler : NetCallback<MsgResp> {

    private val callback: DataCallback<List<Msg>>

    constructor(callback: DataCallback<List<Msg>>, clazz: Class<MsgResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: MsgResp) {
        // Null page data gives null records rather than an empty list.
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data?.records)
    }

    override fun onError(t: Throwable) {
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
