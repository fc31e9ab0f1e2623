/*
 * Only logs a call-permission request's outcome under the MKMP-API tag, so no caller ever learns
 * the result.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.Resp

/**
 * 呼叫权限回调
 */
internal class CallPermissionCallback(
    clazz: Class<Resp>
) : NetCallback<Resp>(clazz) {

    override fun onSuccess(resp: Resp) {
        // The message is logged whether or not resp.isSuccessful is true, because the flag is
        // never checked.
        Logger.d("MKMP-API", "通知是否可以通话结果：${resp.msg}")
    }

    override fun onError(t: Throwable) {
        Logger.e("MKMP-API", "通知是否可以通话失败：$t")
    }
}
