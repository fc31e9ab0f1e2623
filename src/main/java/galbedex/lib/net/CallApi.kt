/*
 * Server calls for voice and video calling. These cover reporting call events per channel and
 * callee, checking remaining time, paging call records, managing call contacts and starting or
 * approving a dial. The notify methods whose callback defaults to null can be fired without
 * listening for the result. notifyCallEnd and notifyIfCanCall take no callback at all.
 */
package galbedex.lib.net

import galbedex.lib.entity.CallRecord
import galbedex.lib.entity.Contact
import galbedex.lib.entity.MyPage
import galbedex.lib.entity.RemainingDuration
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback

interface CallApi {
    fun notifyAcceptAnswerCall(
        channelId: String,
        calleePhone: String,
        callback: RespCallback? = null
    )

    fun notifyRefuseAnswerCall(
        channelId: String,
        calleePhone: String,
        callback: RespCallback? = null
    )

    /**
     * Reports the call length with no way to learn whether the report succeeded.
     */
    fun notifyCallEnd(channelId: String, calleePhone: String, duration: Int)

    fun notifyCallConnectFail(channelId: String, calleePhone: String, callback: RespCallback? = null)

    /**
     * errMsg defaults to null and goes with a false canCall.
     */
    fun notifyIfCanCall(channelId: String, calleePhone: String, canCall: Boolean, errMsg: String? = null)

    fun getCallRemainingDuration(callback: RespDataCallback<RemainingDuration>)

    /**
     * Paging is given by page and size, and the result arrives wrapped in MyPage.
     */
    fun getCallRecords(
        page: Int,
        size: Int,
        callback: RespDataCallback<MyPage<CallRecord>>
    )

    fun getCallContactList(callback: RespDataCallback<List<Contact>>)

    fun addCallContact(mobile: String, remark: String, callback: RespCallback)

    fun deleteCallContact(id: Int, callback: RespCallback)

    /**
     * extraData is passed through as a plain string, both here and in askIfCanCall.
     */
    fun dial(phone: String, isVideo: Boolean, extraData: String, callback: RespCallback)

    fun askIfCanCall(mobile: String, extraData: String, callback: RespCallback)
}
