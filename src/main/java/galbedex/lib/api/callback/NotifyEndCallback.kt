/*
 * Only logs the result of an end notification; nothing is reported back to a caller.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.Resp

/**
 * 通知结束回调
 */
internal class NotifyEndCallback(
    clazz: Class<Resp>
) : NetCallback<Resp>(clazz) {

    override fun onSuccess(resp: Resp) {
        // resp.isSuccessful is not checked, so a failed response is logged at debug level too.
        Logger.d("MKMP-API", "通知结束结果：${resp.msg}")
    }

    override fun onError(t: Throwable) {
        Logger.e("MKMP-API", "通知结束失败：$t")
    }
}
