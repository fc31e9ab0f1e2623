/*
 * Callback for responses that also deliver a typed payload, which may be null.
 */
package galbedex.lib.net.callback

interface RespDataCallback<T> : BaseRespCallback {
    fun onResponse(isSuccess: Boolean, code: Int, msg: String, obj: T?)
}
