/*
 * Handles a token login through RequestCallback directly, saving the returned login data before
 * reporting success or failure.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import com.github.http.callback.RequestCallback
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.ResultCallback
import galbedex.lib.entity.LoginResp
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * token 登录回调
 */
internal class TokenLoginCallback(
    private val callback: ResultCallback
) : RequestCallback<LoginResp> {

    override fun onResponse(response: Response<ResponseBody>, resp: LoginResp?, errorBody: ResponseBody?) {
        // All three must hold: resp present, flagged successful and carrying data; for example, a
        // successful resp with null data is treated as failure.
        if (resp != null && resp.isSuccessful && resp.data != null) {
            // The data is saved before the callback runs, so code reacting to true can read the
            // stored login state.
            AppUtils.saveLoginRespData(resp.data!!)
            callback.onResult(true)
        } else {
            callback.onResult(false)
            // resp may be null here, so the logged message can read "null".
            Logger.e("MKMP-API", "token登录失败：${resp?.msg}")
        }
    }

    override fun onError(t: Throwable) {
        // A thrown error reports false and logs the message or class name.
        callback.onResult(false)
        Logger.e("MKMP-API", "token登录失败：${t.message ?: t.javaClass.name}")
    }
}
