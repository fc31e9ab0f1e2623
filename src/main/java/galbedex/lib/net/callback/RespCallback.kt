/*
 * Callback for responses that carry only a success flag, a code and a message.
 */
package galbedex.lib.net.callback

/**
 * No data callback
 */
interface RespCallback: BaseRespCallback {
    fun onResponse(isSuccess: Boolean, code: Int, msg: String)
}
