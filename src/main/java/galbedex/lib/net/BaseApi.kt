/*
 * Generic HTTP verbs, each taking a URL and, depending on the overload, a query map, raw body or
 * form map. None returns a value: the response body is turned into T by the given Retrofit
 * Converter and delivered to a RequestCallback. The three secret-body methods instead take a Class
 * for the result type and report through a SecretRespCallback.
 */
package galbedex.lib.net

import cn.wandersnail.http.callback.RequestCallback
import galbedex.lib.net.callback.SecretRespCallback
import okhttp3.ResponseBody
import retrofit2.Converter

interface BaseApi {
    fun toGetParams(map: Map<String, Any>): String

    fun <T : Any> get(
        url: String,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    /**
     * Overload that adds a parameter map to the plain get.
     */
    fun <T : Any> get(
        url: String,
        params: Map<String, Any>,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    fun <T : Any> post(
        url: String,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    fun <T : Any> postJsonBody(
        url: String,
        json: String,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    /**
     * The params map is sent as form data, unlike postJsonBody, which takes an already serialised
     * JSON string.
     */
    fun <T : Any> postForm(
        url: String,
        params: Map<String, Any>,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    fun <T : Any> delete(
        url: String,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    fun <T : Any> delete(
        url: String,
        params: Map<String, Any>,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    /**
     * Third delete overload takes a raw string body where the second takes a map.
     */
    fun <T : Any> delete(
        url: String,
        body: String,
        converter: Converter<ResponseBody, T>,
        callback: RequestCallback<T>
    )

    /**
     * Uses a Class token instead of a Converter to describe the result type.
     */
    fun <T : Any> getRequestBySecretRespBody(
        url: String,
        clazz: java.lang.Class<T>,
        callback: SecretRespCallback<T>
    )

    /**
     * The body is nullable and typed Any, so the object is handed over unserialised.
     */
    fun <T : Any> postRequestBySecretBody(
        url: String,
        body: Any?,
        clazz: java.lang.Class<T>,
        callback: SecretRespCallback<T>
    )

    fun <T : Any> deleteRequestBySecretBody(
        url: String,
        body: Any?,
        clazz: java.lang.Class<T>,
        callback: SecretRespCallback<T>
    )
}
