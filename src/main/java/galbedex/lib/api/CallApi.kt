/*
 * Declares the voice-call operations: answering or declining, cancelling an outgoing call, placing
 * a call to a phone number, reporting call duration, reading the remaining duration and call
 * records, managing contacts, sending invites and fetching the PANO token for a channel. A
 * channelId links the operations of one call: cancelling, placing the call, reporting duration and
 * fetching the token. ServerApi extends this interface.
 */
package galbedex.lib.api

import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.CallRecord
import galbedex.lib.entity.Contact
import galbedex.lib.entity.MyPage
import galbedex.lib.entity.PanoTokenInfo
import galbedex.lib.entity.RemainingDuration

/**
 * notifyIfCanCall, cancelCall and reportCallDuration take no callback, so callers never learn
 * whether they succeeded; every other method reports back through a DataCallback with a result or
 * through a SimpleCallback.
 */
interface CallApi {

    /**
     * 【被叫】同意/拒绝 是否接听
     */
    fun notifyIfCanCall(fromUserId: String, canCall: Boolean, reason: String? = null)

    /**
     * 获取剩余通话时长
     */
    fun getRemainingDuration(callback: DataCallback<RemainingDuration>)

    /**
     * 获取用户通讯簿
     */
    fun getContacts(callback: DataCallback<List<Contact>>)

    /**
     * 【主叫】取消拨出
     */
    fun cancelCall(targetUserId: String, channelId: String)

    /**
     * 新增通讯录记录
     */
    fun addContact(name: String, phone: String, callback: SimpleCallback)

    /**
     * 删除通信录
     */
    fun deleteContact(id: Int, callback: SimpleCallback)

    /**
     * 获取主叫/被叫通话记录
     */
    fun getCallRecords(page: Int, size: Int, callback: DataCallback<MyPage<CallRecord>>)

    /**
     * 上报通话时长
     */
    fun reportCallDuration( channelId: String, duration: Int)

    /**
     * 发送邀请到用户手机上
     */
    fun sendInvite(phone: String, callback: SimpleCallback)

    /**
     * 拨打手机号码
     */
    fun callPhone(phone: String, anonymous: Boolean, channelId: String, callback: SimpleCallback)

    /**
     * 获取PANO_TOKEN
     */
    fun getPanoToken(channelId: String, callback: DataCallback<PanoTokenInfo>)
}
