/*
 * Sends the app's HTTP requests and, when enabled, encrypts request bodies and decrypts flagged
 * responses. Every request builds a fresh Configuration through buildRequestConfig(). That call
 * fills signed and device headers and the stored client id and token. The target URL is
 * resolveBaseUrl() plus the caller's path. For the "secret" variants, encryptBody() turns the body
 * into an AES string keyed from the package name and the timestamp header. wrapCallback() inspects
 * each response's "encrypted" header and routes the text either through decryptBody() or straight
 * to Gson before handing a typed object to the caller. Base URLs, endpoint paths, header names and
 * the header signature come from native functions in "api-lib".
 */
package galbedex.lib.net.impl

import android.content.Context
import android.os.Build
import cn.wandersnail.http.callback.RequestCallback
import cn.wandersnail.http.Configuration
import cn.wandersnail.http.HttpRequests
import com.github.commons.util.HashUtils
import com.github.commons.util.Logger
import com.github.commons.util.SystemUtils
import com.google.gson.Gson
import cn.wandersnail.http.converter.StringResponseConverter
import java.net.URLEncoder
import galbedex.lib.MKMP
import galbedex.lib.entity.StringResp
import galbedex.lib.net.BaseApi
import galbedex.lib.net.callback.ResultCallback
import galbedex.lib.app.AppUtils
import galbedex.lib.utils.SecretUtil
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

/**
 * Open so subclasses can reach the protected path getters, getApi() and buildRequestConfig(). All
 * configuration, such as test mode, custom URL, timeout, encryption switch, client id storage and
 * the shared Gson, is read from the ApiProvider on each call rather than cached.
 */
open class BaseApiImpl(private val api: ApiProvider) : BaseApi {
    companion object {
        /**
         * Header name that encryptBody reads from the outgoing headers and wrapCallback looks up
         * case-insensitively in responses, so both ends derive the same key.
         */
        private const val timestampHeader = "SSpl-Timestamp"

        /**
         * Loads the native library when the companion is first initialised, which happens before
         * any external function of this class can be called.
         */
        init {
            System.loadLibrary("api-lib")
        }
    }

    private var currentBaseUrl = ""

    /**
     * Native entry point; returns whether initialisation with the given key succeeded.
     */
    external fun initialize(context: Context, key: String): Boolean

    external fun getEncryptedDataKey(): Array<String>

    /**
     * Must be called after buildRequestConfig has filled the headers, since the key depends on the
     * timestamp header already in them. If that header is absent, the lookup yields null and
     * Kotlin's string concatenation adds the text "null" to the digest input. Any failure in
     * serialising or encrypting returns null, which the callers report as an encryption failure.
     */
    private fun encryptBody(config: Configuration, body: Any?): String? {
        // Marks the request so the server knows to decrypt the body; the unencrypted branches set
        // this to "false" instead.
        config.headers["Encrypted"] = "true"
        val timestamp = config.headers[timestampHeader]
        val appKey = HashUtils.md5(AppUtils.getPackageName2() + timestamp)
        // AES key is a slice of the MD5 digest, the IV is that key reversed
        val key = appKey.substring(7, 23)
        val iv = StringBuilder(key).reverse().toString()

        // Throwable is caught, not just Exception, so errors from the crypto library also end up
        // as a null result instead of crashing the enqueue path.
        return try {
            SecretUtil.aesEncrypt(gson().toJson(body), key, iv)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 包装回调
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> wrapCallback(clazz: Class<T>, callback: ResultCallback<T>): ResultCallback<String> {
        // Requests are made with a String converter so the raw text can be inspected before
        // typing. This adapter converts that text into T for the caller's callback and forwards
        // errors and raw responses unchanged.
        return object : ResultCallback<String>(String::class.java) {

            override fun onSuccess(resp: String) {
                // The header name is matched ignoring case, but its value must equal "true"
                // exactly. For example, "Encrypted: TRUE" falls through to plain parsing.
                val encrypted = response()?.headers()
                    ?.names()
                    ?.firstOrNull {
                        it.equals("encrypted", true)
                    }
                val body = try {
                    if (encrypted != null) {
                        if (response()?.headers()?.get(encrypted) == "true") {
                            // An encrypted response is a JSON envelope whose data field holds the
                            // cipher text. A null data field throws at !! and is reported through
                            // onError by the catch below.
                            val resp1 = gson().fromJson(resp, StringResp::class.java)
                            val timestamp = response()?.headers()
                                ?.names()
                                ?.firstOrNull {
                                    it.equals(timestampHeader, true)
                                }
                            // The response's own timestamp header, found case-insensitively, seeds
                            // the key. When it is missing, null is passed and decryptBody hashes
                            // the package name followed by "null".
                            decryptBody(clazz, resp1.data!!, if (timestamp != null) response()?.headers()?.get(timestamp) else null)
                        } else {
                            gson().fromJson(resp, clazz)
                        }
                    } else {
                        gson().fromJson(resp, clazz)
                    }
                } catch (t: Throwable) {
                    // Return here so the caller's callback receives exactly one notification,
                    // either this error or a success below.
                    callback.onError(t)
                    return
                }
                // Gson returns null for empty input, so an empty body ends up here as a
                // parse-failure error instead of a success with null.
                if (body != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onError(Throwable("响应数据解析失败"))
                }
            }

            override fun onError(t: Throwable) {
                callback.onError(t)
            }

            override fun onResponse(response: Response<ResponseBody>) {
                callback.onResponse(response)
            }
        }
    }

    /**
     * 解密响应体
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> decryptBody(clazz: Class<T>, body: String, timestamp: String?): T {
        // Uses the same derivation as encryptBody. For example, a 32-character hex digest gives
        // the characters at indexes 7 to 22 as a 16-character key, and the IV is those 16
        // characters reversed.
        val appKey = HashUtils.md5(AppUtils.getPackageName2() + timestamp)
        val key = appKey.substring(7, 23)
        val iv = StringBuilder(key).reverse().toString()

        val s = try {
            SecretUtil.aesDecrypt(body, key, iv)
        } catch (e: Exception) {
            // Wraps the cause so the caller sees a decryption-specific message. wrapCallback
            // catches this and delivers it via onError.
            throw Exception("响应数据解密失败：${e.message}")
        }
        // String targets skip Gson so the decrypted text is returned as is; the unchecked cast is
        // valid only because clazz is String here.
        return if (clazz == String::class.java) {
            s as T
        } else {
            gson().fromJson(s, clazz)
        }
    }

    protected fun getApi(): ApiProvider {
        return api
    }

    /**
     * 获取正式api的baseUrl
     */
    protected external fun baseUrl(): String

    /**
     * 获取测试api的baseUrl
     */
    protected external fun baseTestUrl(): String

    /**
     * Precedence: test mode always uses the test URL, ignoring any custom URL. Otherwise a
     * non-empty custom URL wins, and the release URL is the fallback.
     */
    protected fun resolveBaseUrl(): String {
        val baseUrl = if (api.isTestMode()) {
            baseTestUrl()
        } else api.customBaseUrl().ifEmpty {
            baseUrl()
        }
        // currentBaseUrl only remembers the last value logged, so the log line appears once per
        // change instead of on every request.
        if (baseUrl != currentBaseUrl) {
            Logger.d("MKMP-API", "baseUrl = $baseUrl")
            currentBaseUrl = baseUrl
        }
        return baseUrl
    }

    /**
     * Each path getter returns an endpoint path from native code. The request methods below append
     * their path argument directly to the base URL, so the leading separator must come from the
     * path.
     */
    protected external fun getUserInfoPath(): String

    protected external fun getCouplePath(): String

    protected external fun logoutPath(): String

    protected external fun deleteAccountPath(): String

    protected external fun queryBaiduCloudAppInfoPath(): String

    protected external fun bindCouplePath(): String

    protected external fun updateUserInfoPath(): String

    protected external fun loginByWeiXinPath(): String

    protected external fun loginByPasswordPath(): String

    protected external fun loginByTokenPath(): String

    protected external fun loginByQQPath(): String

    protected external fun resetPasswordByCodePath(): String

    protected external fun changePasswordPath(): String

    protected external fun uploadCurrentLocationPath(): String

    protected external fun notifyLocationToHalfPath(): String

    protected external fun replyLocationRequestPath(): String

    protected external fun requestFriendCurrentLocationPath(): String

    protected external fun getLatestLocationPath(): String

    protected external fun uploadLocationBatchPath(): String

    protected external fun getGoodsListPath(): String

    protected external fun placeOrderByAlipayPath(): String

    protected external fun deleteFriendPath(): String

    protected external fun createMockMapPath(): String

    protected external fun dialPath(): String

    protected external fun getCallContactListPath(): String

    protected external fun getFriendListPath(): String

    protected external fun getMockMapMemberListPath(): String

    protected external fun addMockMapMemberPath(): String

    protected external fun getMockMapListPath(): String

    protected external fun getMockMapPath(): String

    protected external fun updateMockMapPath(): String

    protected external fun deleteMockMapPath(): String

    protected external fun getMockMarkerListPath(): String

    protected external fun addMockMarkerPath(): String

    protected external fun updateMockMarkerPath(): String

    protected external fun refundPath(): String

    protected external fun queryOrderStatusPath(): String

    protected external fun bindPhonePath(): String

    protected external fun increaseTriedTimesPath(): String

    protected external fun queryTriedTimesPath(): String

    protected external fun pokeCouplePath(): String

    protected external fun getUnreadMessagesPath(): String

    protected external fun markMessageReadPath(): String

    protected external fun getTencentMapWebApiSecretKeyPath(): String

    protected external fun checkTokenExpiresPath(): String

    protected external fun preLoginCheckPath(): String

    protected external fun randomPostponeVipPath(): String

    protected external fun askIfCanCallPath(): String

    protected external fun placeOrderByWxPayPath(): String

    protected external fun notifyIfCanCallPath(): String

    protected external fun feedbackPath(): String

    protected external fun notifyRefuseAnswerCallPath(): String

    protected external fun notifyAcceptAnswerCallPath(): String

    protected external fun deleteCallContactPath(): String

    protected external fun getCallRecordsPath(): String

    protected external fun getPersonalCreditAvailableTimesPath(): String

    protected external fun queryPersonalCreditPath(): String

    protected external fun completePersonalCreditQueryPath(): String

    protected external fun consumeUserConsumablesPath(): String

    protected external fun notifyVibrateRunningPath(): String

    protected external fun notifyVibrateStoppedPath(): String

    protected external fun startVibratePath(): String

    protected external fun stopVibratePath(): String

    protected external fun refundRequestPath(): String

    protected external fun refundRequestListPath(): String

    protected external fun getCallRemainingDurationPath(): String

    protected external fun setGeTuiPushAliasPath(): String

    protected external fun deleteGeTuiPushAliasPath(): String

    protected external fun requestLocateFriendPath(): String

    protected external fun replyBindCoupleRequestPath(): String

    protected external fun getAppConfigPath(): String

    protected external fun queryClientRefundConfigPath(): String

    protected external fun queryUserConsumablesPath(): String

    protected external fun placeOrderRandomPaymentPath(): String

    protected external fun cancelOrderPath(): String

    protected external fun getAppSummaryInfoPath(): String

    protected external fun getAppGoodsListPath(): String

    protected external fun unbindCouplePath(): String

    protected external fun userExistsPath(): String

    protected external fun getWeiXinAccessTokenPath(): String

    protected external fun notifyAppNerVersionDownloadPath(): String

    protected external fun queryCompanyFullInfoPath(): String

    protected external fun notifyAuditorInfoPath(): String

    protected external fun queryOrderInfoPath(): String

    protected external fun addMockMapMemberRequestPath(): String

    protected external fun replyMockMapMemberRequestPath(): String

    protected external fun notifyCallConnectFailPath(): String

    protected external fun notifyCallEndPath(): String

    protected external fun requestUploadLocationPath(): String

    protected external fun deleteMockMapMemberPath(): String

    protected external fun getMockRouteListPath(): String

    protected external fun createMockRoutePath(): String

    protected external fun updateMockRoutePath(): String

    protected external fun deleteMockRoutePath(): String

    protected external fun getMockPolygonListPath(): String

    protected external fun createMockPolygonPath(): String

    protected external fun updateMockPolygonPath(): String

    protected external fun deleteMockPolygonPath(): String

    protected external fun deleteMockMarkerPath(): String

    protected external fun addCallContactPath(): String

    protected external fun getLocationPathPath(): String

    protected external fun getLocationAuthorizedListPath(): String

    protected external fun deleteJPushAliasPath(): String

    /**
     * Native code writes the signature headers into the map passed in. The header names used below
     * also come from native getters.
     */
    private external fun fillHeaderSign(headers: HashMap<String, String>)

    private external fun headerAppId(): String

    private external fun headerAppName(): String

    private external fun headerVersion(): String

    private external fun headerVersionName(): String

    private external fun headerBuildVersion(): String

    private external fun headerChannel(): String

    private external fun headerModel(): String

    private external fun headerBrand(): String

    private external fun headerManufacturer(): String

    private external fun headerIsCharge(): String

    private external fun headerHasSim(): String

    private external fun headerFirstRunTimestamp(): String

    private external fun headerClientId(): String

    /**
     * 构建请求要用的配置
     */
    protected fun buildRequestConfig(): Configuration {
        // keepAlive and the provider's timeout are set per request, so a timeout change in the
        // provider applies from the next call.
        val config = Configuration().apply {
            keepAlive = true
            timeout = api.getTimeout()
        }
        val headers = HashMap<String, String>()
        // Filled first, so any of the following puts that share a name with a signature header
        // replaces its value.
        fillHeaderSign(headers)
        config.headers = headers
        headers[headerAppId()] = AppUtils.getPackageName2()
        // Encoded as UTF-8 so an app name with non-ASCII characters can travel as a header value,
        // which OkHttp would otherwise reject.
        headers[headerAppName()] = URLEncoder.encode(AppUtils.appName.toString(), "utf-8")
        headers[headerVersion()] = "${AppUtils.versionCode}"
        headers[headerVersionName()] = AppUtils.getVersionName()
        // Missing meta-data yields an empty header value instead of omitting the header.
        headers[headerBuildVersion()] = SystemUtils.getApplicationMetaValue(MKMP.context(), "BUILD_VERSION") ?: ""
        headers[headerChannel()] = AppUtils.channel
        headers[headerModel()] = Build.MODEL
        headers[headerBrand()] = Build.BRAND
        headers[headerManufacturer()] = Build.MANUFACTURER
        headers[headerIsCharge()] = if (AppUtils.isChargeEnabled) "1" else "0"
        val sdkInstance = api
        // The SIM header is sent only when the provider can tell; a null result leaves it out
        // entirely.
        sdkInstance.hasSimCard()?.let {
            headers[headerHasSim()] = if (!it) "0" else "1"
        }
        headers[headerFirstRunTimestamp()] = sdkInstance.appFirstRunTimestamp().toString()
        val id = sdkInstance.getClientId() ?: ""
        // Only a 32-character id is accepted. It is saved only when nothing is stored yet, and the
        // header then carries the stored id. A later, different 32-character id is therefore not
        // sent while an older one is saved.
        if (id.length == 32) {
            if (api.getClientId().isEmpty()) {
                api.saveClientId(id)
            }
            if (api.getClientId().isNotEmpty()) {
                headers[headerClientId()] = api.getClientId()
            }
        }
        // Both a null and an empty token leave the header out, so logged-out requests carry no
        // token.
        AppUtils.getToken()?.let {
            if (it.isNotEmpty()) {
                headers["token"] = "$it"
            }
        }
        return config
    }

    /**
     * A null body takes the plain post path with no body, but still goes through wrapCallback so
     * an encrypted response is decrypted. Otherwise the body is sent as encrypted text or plain
     * JSON depending on the provider switch.
     */
    override fun <T : Any> postRequestBySecretBody(path: String, body: Any?, cls: Class<T>, callback: ResultCallback<T>) {
        val wrappedCallback = wrapCallback(cls, callback)
        if (body == null) {
            post(path, StringResponseConverter(), wrappedCallback)
            return
        }
        // The config is built before encryption because encryptBody reads its timestamp header and
        // adds the Encrypted header to it.
        val config = buildRequestConfig()
        val requestBody = if (api.isEncryptEnabled()) {
            encryptBody(config, body) //加密
        } else {
            config.headers["Encrypted"] = "false"
            gson().toJson(body) //不加密
        }
        // Early failures go straight to the caller's callback, not the wrapper, since no response
        // exists to inspect.
        if (requestBody.isNullOrEmpty()) {
            callback.onError(Throwable("请求发起失败：数据加密失败"))
            return
        }
        HttpRequests.post().configuration(config).url(resolveBaseUrl() + path).converter(StringResponseConverter())
            .body(requestBody)
            .enqueue(wrappedCallback)
    }

    /**
     * Same flow as postRequestBySecretBody, but with the HTTP DELETE method.
     */
    override fun <T : Any> deleteRequestBySecretBody(path: String, body: Any?, cls: Class<T>, callback: ResultCallback<T>) {
        val wrappedCallback = wrapCallback(cls, callback)
        if (body == null) {
            delete(path, StringResponseConverter(), wrappedCallback)
            return
        }
        val config = buildRequestConfig()
        val requestBody = if (api.isEncryptEnabled()) {
            encryptBody(config, body) //加密
        } else {
            config.headers["Encrypted"] = "false"
            gson().toJson(body) //不加密
        }
        if (requestBody.isNullOrEmpty()) {
            callback.onError(Throwable("请求发起失败：数据加密失败"))
            return
        }
        HttpRequests.delete().configuration(config).url(resolveBaseUrl() + path).converter(StringResponseConverter())
            .body(requestBody)
            .enqueue(wrappedCallback)
    }

    /**
     * GET has no body to encrypt. Only the response goes through the wrapper's decryption check.
     */
    override fun <T : Any> getRequestBySecretRespBody(path: String, cls: Class<T>, callback: ResultCallback<T>) {
        val wrappedCallback = wrapCallback(cls, callback)
        get(path, StringResponseConverter(), wrappedCallback)
    }

    override fun <T : Any> postJsonBody(
        path: String,
        body: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>
    ) {
        // Sends the given string as the body untouched, with no Encrypted header and no response
        // decryption.
        HttpRequests.post().configuration(buildRequestConfig()).url(resolveBaseUrl() + path).converter(converter)
            .body(body)
            .enqueue(callback)
    }

    override fun <T : Any> post(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        HttpRequests.post().configuration(buildRequestConfig()).url(resolveBaseUrl() + path).converter(converter)
            .enqueue(callback)
    }

    /**
     * Values are written with their toString form and no URL encoding. For example, {a=1, b=x}
     * gives "?a=1&b=x", and an empty map gives just "?".
     */
    override fun toGetParams(params: Map<String, Any>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("?")
        for ((key, value) in params.entries) {
            // An ampersand is added before every pair except the first, detected by the builder
            // still holding only the leading "?".
            if (stringBuilder.toString() != "?") {
                stringBuilder.append("&")
            }
            stringBuilder.append("$key=$value")
        }
        return stringBuilder.toString()
    }

    override fun <T : Any> get(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        HttpRequests.get().configuration(buildRequestConfig()).url(resolveBaseUrl() + path).converter(converter)
            .enqueue(callback)
    }

    /**
     * The query string from toGetParams is appended after the path, so the path itself must not
     * already contain a "?".
     */
    override fun <T : Any> get(path: String, params: Map<String, Any>, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        HttpRequests.get().configuration(buildRequestConfig()).url(resolveBaseUrl() + path + toGetParams(params)).converter(converter)
            .enqueue(callback)
    }

    /**
     * Sends params as a form instead of a JSON body; the parameters are attached before the
     * configuration.
     */
    override fun <T : Any> postForm(path: String, params: Map<String, Any>, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        HttpRequests.post().params(params).configuration(buildRequestConfig()).url(resolveBaseUrl() + path).converter(converter)
            .enqueue(callback)
    }

    /**
     * DELETE with form parameters. The overloads below send either no body or a raw string body.
     */
    override fun <T : Any> delete(path: String, params: Map<String, Any>, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        HttpRequests.delete().params(params).configuration(buildRequestConfig()).url(resolveBaseUrl() + path).converter(converter)
            .enqueue(callback)
    }

    override fun <T : Any> delete(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        HttpRequests.delete().configuration(buildRequestConfig()).url(resolveBaseUrl() + path).converter(converter).enqueue(callback)
    }

    override fun <T : Any> delete(path: String, body: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        HttpRequests.delete().configuration(buildRequestConfig()).url(resolveBaseUrl() + path).converter(converter)
            .body(body).enqueue(callback)
    }

    /**
     * Delegates to the provider so serialisation everywhere in this class uses the same Gson
     * configuration.
     */
    fun gson(): Gson {
        return api.getGson()
    }
}
