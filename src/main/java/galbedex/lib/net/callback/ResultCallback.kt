package galbedex.lib.net.callback

import cn.wandersnail.http.callback.RequestCallback
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Routes a response to onSuccess (the converted body, or an error body parsed as the same class)
 * or onError; response() gives the raw response from the moment it arrives.
 */
abstract class ResultCallback<T>(private val responseClass: Class<T>) : RequestCallback<T> {
    private var response: Response<ResponseBody>? = null

    fun response(): Response<ResponseBody>? = response

    @Suppress("UNCHECKED_CAST")
    final override fun onResponse(response: Response<ResponseBody>, successBody: T?, errorBody: String?) {
        // Stored before any callback, so response() already answers inside onResponse, onSuccess
        // and onError.
        this.response = response
        onResponse(response)
        val body = successBody ?: try {
            // A String target takes the error body as it is; any other class is parsed with a
            // fresh Gson, and a parse failure goes to onError instead.
            errorBody?.let { if (responseClass == String::class.java) it as T else Gson().fromJson(it, responseClass) }
        } catch (e: Exception) {
            onError(e)
            return
        }
        if (body != null) {
            onSuccess(body)
        } else {
            // Reached when both bodies are null, or the error body parses to null (an empty string
            // does).
            onError(Exception("未知错误，http status = ${response.code()}"))
        }
    }

    open fun onResponse(response: Response<ResponseBody>) {
    }

    abstract fun onSuccess(resp: T)
}
