/*
 * A Retrofit converter that reads the whole response body as text and parses it into the given
 * class with the shared Gson from MKMP.api().
 */
package galbedex.lib.api

import com.github.http.exception.ConvertException
import galbedex.lib.MKMP
import okhttp3.ResponseBody
import retrofit2.Converter

class ResponseConverter<T>(private val type: Class<T>) : Converter<ResponseBody, T> {
    @Throws(ConvertException::class)
    override fun convert(responseBody: ResponseBody): T {
        if (responseBody == null) {
            throw ConvertException("ResponseBody is null")
        } else {
            try {
                return MKMP.api().getGson().fromJson(responseBody.string(), type)
            } catch (ex: Throwable) {
                // Any parse or read failure is rethrown as ConvertException, with the original
                // kept as its cause.
                throw ConvertException(ex.message, ex)
            }
        }
    }
}
