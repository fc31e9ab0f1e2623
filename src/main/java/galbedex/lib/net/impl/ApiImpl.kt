/*
 * Implements each v2 call by sending it through BaseApiImpl's secret-body POST or secret-response
 * GET on the path BaseApiImpl supplies, then adapting ResultCallback's outcome to the caller's
 * callback. Calls without a payload go through respCallback over plain Resp. Calls with a payload
 * use dataCallback over a private Resp subclass whose data field has the payload's type, plus a
 * lambda that takes that field out. AppApiProvider supplies the settings the shared instance is
 * built with.
 */
package galbedex.lib.net.impl

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.entity.OrderInfo
import galbedex.lib.entity.PreLoginCheckData
import galbedex.lib.entity.RefundConfig
import galbedex.lib.entity.RefundRequest
import galbedex.lib.entity.RefundRequestResult
import galbedex.lib.entity.Resp
import galbedex.lib.entity.UpdateInfo
import galbedex.lib.entity.WXAccessToken
import galbedex.lib.net.Api
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.net.callback.ResultCallback

/**
 * The v2 calls the program makes, each on its path from the native library (BaseApiImpl).
 */
class ApiImpl(provider: ApiProvider) : BaseApiImpl(provider), Api {

    override fun bindPhone(phone: String, callback: RespCallback) {
        postRequestBySecretBody(bindPhonePath(), mapOf("phone" to phone), Resp::class.java, respCallback(callback))
    }

    override fun preLoginCheck(phone: String, callback: RespDataCallback<PreLoginCheckData>) {
        // GET calls append toGetParams' string to the path instead of sending a body. The answer
        // is read as PreLoginCheckResp so that its data field gets filled.
        getRequestBySecretRespBody(preLoginCheckPath() + toGetParams(mapOf("phone" to phone)), PreLoginCheckResp::class.java,
            dataCallback(PreLoginCheckResp::class.java, callback) { it.data })
    }

    override fun resetPasswordByCode(phone: String, code: String, newPassword: String, callback: RespCallback) {
        postRequestBySecretBody(resetPasswordByCodePath(), mapOf("phone" to phone, "code" to code, "newPassword" to newPassword),
            Resp::class.java, respCallback(callback))
    }

    override fun isUserExists(userNameOrPhone: String, callback: RespCallback) {
        getRequestBySecretRespBody(userExistsPath() + toGetParams(mapOf("userNameOrPhone" to userNameOrPhone)), Resp::class.java,
            respCallback(callback))
    }

    override fun queryOrder(orderId: String, callback: RespDataCallback<OrderInfo>) {
        getRequestBySecretRespBody(queryOrderInfoPath() + toGetParams(mapOf("orderId" to orderId)), OrderInfoResp::class.java,
            dataCallback(OrderInfoResp::class.java, callback) { it.data })
    }

    override fun refund(orderId: String, price: Float, callback: RespCallback) {
        // The price goes into the body map as a Float, next to the String order id.
        postRequestBySecretBody(refundPath(), mapOf("orderId" to orderId, "price" to price), Resp::class.java, respCallback(callback))
    }

    override fun queryClientRefundConfig(callback: RespDataCallback<RefundConfig>) {
        getRequestBySecretRespBody(queryClientRefundConfigPath(), RefundConfigResp::class.java,
            dataCallback(RefundConfigResp::class.java, callback) { it.data })
    }

    override fun refundRequest(orderId: String, reason: String, mail: String, callback: RespDataCallback<RefundRequestResult>) {
        postRequestBySecretBody(refundRequestPath(), mapOf("orderId" to orderId, "reason" to reason, "mail" to mail),
            RefundRequestResultResp::class.java, dataCallback(RefundRequestResultResp::class.java, callback) { it.data })
    }

    override fun queryRefundRequest(callback: RespDataCallback<List<RefundRequest>>) {
        // RefundRequestListResp declares its field as List<RefundRequest>, which lets Gson build
        // each element as a RefundRequest instead of a generic map.
        getRequestBySecretRespBody(refundRequestListPath(), RefundRequestListResp::class.java,
            dataCallback(RefundRequestListResp::class.java, callback) { it.data })
    }

    override fun notifyAppNerVersionDownload(info: UpdateInfo, callback: RespCallback?) {
        // The UpdateInfo object itself is the body, not a map.
        postRequestBySecretBody(notifyAppNerVersionDownloadPath(), info, Resp::class.java, respCallback(callback))
    }

    override fun getWeiXinAccessToken(code: String, callback: RespDataCallback<WXAccessToken>) {
        getRequestBySecretRespBody(getWeiXinAccessTokenPath() + toGetParams(mapOf("code" to code)), WXAccessTokenResp::class.java,
            dataCallback(WXAccessTokenResp::class.java, callback) { it.data })
    }

    /**
     * The server's success flag, code and message pass through; a transport failure reports -1.
     */
    private fun respCallback(callback: RespCallback?) = object : ResultCallback<Resp>(Resp::class.java) {
        // ResultCallback also routes error bodies that parse as Resp to this method. A server-side
        // failure therefore arrives here with the server's own flag and code, not in onError.
        override fun onSuccess(resp: Resp) {
            callback?.onResponse(resp.isSuccessful, resp.code, resp.msg)
        }

        override fun onError(t: Throwable) {
            // Covers transport, parse and empty-body failures, all reported with code -1. The
            // class name is used when the throwable has no message.
            callback?.onResponse(false, -1, t.message ?: t.javaClass.name)
        }
    }

    /**
     * R is the wrapper class the response is read into, and cls must be that same class, because
     * ResultCallback parses error bodies with it. The data lambda takes the payload out, so
     * callers see T without the wrapper and get null on failure.
     */
    private fun <R : Resp, T> dataCallback(cls: Class<R>, callback: RespDataCallback<T>, data: (R) -> T?) = object : ResultCallback<R>(cls) {
        override fun onSuccess(resp: R) {
            callback.onResponse(resp.isSuccessful, resp.code, resp.msg, data(resp))
        }

        override fun onError(t: Throwable) {
            callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
        }
    }

    /**
     * The lazy delegate builds the instance on first access and synchronizes by default, so every
     * caller shares one ApiImpl bound to AppApiProvider.
     */
    companion object {
        /**
         * The one instance the program's v2 calls go through.
         */
        val instance: ApiImpl by lazy { ApiImpl(AppApiProvider) }
    }
}

/**
 * The provider from what the program (v1) holds: its Gson and call timeout, no test mode, no
 * custom URL, plain bodies; the client id is kept in the default MMKV.
 */
private object AppApiProvider : ApiProvider {
    private const val KEY_CLIENT_ID = "ApiProvider_client_id"

    override fun isTestMode(): Boolean = false

    override fun customBaseUrl(): String = ""

    /**
     * Returns an empty string when nothing has been saved under the key yet, since decodeString
     * then gives null.
     */
    override fun getClientId(): String = MMKV.defaultMMKV().decodeString(KEY_CLIENT_ID) ?: ""

    override fun saveClientId(id: String) {
        MMKV.defaultMMKV().encode(KEY_CLIENT_ID, id)
    }

    override fun getGson(): Gson = MKMP.api().getGson()

    override fun getTimeout(): Int = 20

    override fun isEncryptEnabled(): Boolean = false

    override fun hasSimCard(): Boolean? = null

    /**
     * Reads the install time from PackageManager in epoch milliseconds, or 0 when the lookup
     * throws.
     */
    override fun appFirstRunTimestamp(): Long = try {
        MKMP.context().packageManager.getPackageInfo(MKMP.context().packageName, 0).firstInstallTime
    } catch (e: Exception) {
        0L
    }
}

/**
 * Each wrapper adds a typed data field to Resp so that Gson fills the payload with its real type.
 * They are file-private because only this file's dataCallback calls read them.
 */
private class PreLoginCheckResp : Resp() {
    var data: PreLoginCheckData? = null
}

private class OrderInfoResp : Resp() {
    var data: OrderInfo? = null
}

private class RefundConfigResp : Resp() {
    var data: RefundConfig? = null
}

private class RefundRequestResultResp : Resp() {
    var data: RefundRequestResult? = null
}

private class RefundRequestListResp : Resp() {
    var data: List<RefundRequest>? = null
}

private class WXAccessTokenResp : Resp() {
    var data: WXAccessToken? = null
}
