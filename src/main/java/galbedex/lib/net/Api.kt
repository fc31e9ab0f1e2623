/*
 * Declares the v2 calls on top of BaseApi, each reporting through a callback instead of a return
 * value. RespCallback receives the success flag, code and message, and RespDataCallback adds the
 * call's payload, typed per call, as ApiImpl delivers them.
 */
package galbedex.lib.net

import galbedex.lib.entity.OrderInfo
import galbedex.lib.entity.PreLoginCheckData
import galbedex.lib.entity.RefundConfig
import galbedex.lib.entity.RefundRequest
import galbedex.lib.entity.RefundRequestResult
import galbedex.lib.entity.UpdateInfo
import galbedex.lib.entity.WXAccessToken
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback

/**
 * The v2 API as the program calls it: the base requests, and the calls only v2 has.
 */
interface Api : BaseApi {
    fun bindPhone(phone: String, callback: RespCallback)

    fun preLoginCheck(phone: String, callback: RespDataCallback<PreLoginCheckData>)

    fun resetPasswordByCode(phone: String, code: String, newPassword: String, callback: RespCallback)

    fun isUserExists(userNameOrPhone: String, callback: RespCallback)

    fun queryOrder(orderId: String, callback: RespDataCallback<OrderInfo>)

    fun refund(orderId: String, price: Float, callback: RespCallback)

    fun queryClientRefundConfig(callback: RespDataCallback<RefundConfig>)

    fun refundRequest(orderId: String, reason: String, mail: String, callback: RespDataCallback<RefundRequestResult>)

    fun queryRefundRequest(callback: RespDataCallback<List<RefundRequest>>)

    /**
     * This is the only call whose callback may be null; ApiImpl then drops the outcome.
     */
    fun notifyAppNerVersionDownload(info: UpdateInfo, callback: RespCallback?)

    fun getWeiXinAccessToken(code: String, callback: RespDataCallback<WXAccessToken>)
}
