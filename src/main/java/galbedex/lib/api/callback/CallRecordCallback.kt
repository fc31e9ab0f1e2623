/*
 * Forwards a CallRecordResp's flag, code, message and page of call records to a DataCallback.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.MyPage
import galbedex.lib.entity.CallRecord
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.CallRecordResp

/**
 * 通话记录回调
 */
internal class CallRecordCallback(
    private val callback: DataCallback<MyPage<CallRecord>>,
    clazz: Class<CallRecordResp>
) : NetCallback<CallRecordResp>(clazz) {

    override fun onSuccess(resp: CallRecordResp) {
        // resp.data is passed as it is, so a failed response may still hand over whatever page it
        // carries.
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // Errors always deliver null data with code -1, so the receiver must cope with a missing
        // page.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
