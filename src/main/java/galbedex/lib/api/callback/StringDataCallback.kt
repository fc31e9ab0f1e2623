/*
 * Delivers a StringResp's flag, code, message and string data to a DataCallback.
 */
package galbedex.lib.api.callback

import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.StringResp

/**
 * 字符串数据回调
 */
internal class StringDataCallback(
    private val callback: DataCallback<String>,
    clazz: Class<StringResp>
) : NetCallback<StringResp>(clazz) {

    override fun onSuccess(resp: StringResp) {
        // resp.data is forwarded without checks, so a successful reply may still carry null.
        callback.onResponse(resp.isSuccessful, resp.code, resp.msg, resp.data)
    }

    override fun onError(t: Throwable) {
        // Errors pass null data and code -1 with the message or class name.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
