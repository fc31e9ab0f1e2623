/*
 * Routes a Retrofit response to a subclass's onSuccess or onError. A successful body that is a
 * Resp is first screened for an expired or invalid token; either case replaces delivery with a
 * relogin event or a token check. A non-2xx error body is parsed into the same type T through
 * responseClass. The nested ReloginListener posts the same relogin event when that token check
 * fails.
 */
package galbedex.lib.callback

import com.github.commons.util.Logger
import com.github.http.callback.RequestCallback
import galbedex.lib.MKMP
import galbedex.lib.api.ResponseConverter
import galbedex.lib.entity.Resp
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * responseClass is used only to parse error bodies on non-2xx replies.
 */
abstract class NetCallback<T : Any>(private val responseClass: Class<T>) : RequestCallback<T> {

    final override fun onResponse(response: Response<ResponseBody>, successBody: T?, errorBody: ResponseBody?) {
        when {
            response.isSuccessful -> {
                when {
                    successBody != null -> {
                        when (successBody) {
                            is Resp -> {
                                when {
                                    // An expired token ends handling here: only the relogin event
                                    // is posted, and neither onSuccess nor onError runs.
                                    successBody.isTokenExpired() -> {
                                        Logger.d(TAG, "token过期了")
                                        EventBus.getDefault().post("galbedex.lib.ACTION_ON_RELOGIN_REQUIRED")
                                    }
                                    // An invalid token also skips delivery to the subclass. The
                                    // token check reports back through ReloginListener, which
                                    // posts relogin only on failure.
                                    successBody.isTokenInvalid() -> {
                                        // token更新
                                        MKMP.api().checkTokenExpires(false, ReloginListener())
                                    }
                                    else -> {
                                        onSuccess(successBody)
                                    }
                                }
                            }
                            else -> {
                                onSuccess(successBody)
                            }
                        }
                    }
                    else -> {
                        onError(Throwable("响应数据转换错误"))
                    }
                }
            }
            else -> {
                when {
                    errorBody != null -> {
                        try {
                            // A non-2xx reply with a body is handed to onSuccess as T. If
                            // conversion yields null, the !! throws, and the catch turns that into
                            // onError.
                            val error = ResponseConverter(responseClass).convert(errorBody)
                            onSuccess(error!!)
                        } catch (e: Exception) {
                            onError(e)
                        }
                    }
                    else -> {
                        onError(Exception("未知错误，http status = ${response.code()}"))
                    }
                }
            }
        }
    }

    class ReloginListener : ResultCallback {

        override fun onResult(success: Boolean) {
            if (!success) EventBus.getDefault().post("galbedex.lib.ACTION_ON_RELOGIN_REQUIRED")
        }
    }

    abstract fun onSuccess(resp: T)

    companion object {
        private const val TAG = "NetCallback"
    }
}
