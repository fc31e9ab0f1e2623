/*
 * Logs whether an order cancellation succeeded, without reporting back to any caller.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.Resp

/**
 * 取消订单回调
 */
internal class CancelOrderCallback(
    clazz: Class<Resp>
) : NetCallback<Resp>(clazz) {

    override fun onSuccess(resp: Resp) {
        // A response that arrives but reports failure lands here too, so isSuccessful picks the
        // debug or the error log.
        if (resp.isSuccessful) {
            Logger.d("MKMP-API", "取消订单成功")
        } else {
            Logger.e("MKMP-API", "取消订单失败：${resp.msg}")
        }
    }

    override fun onError(t: Throwable) {
        // The throwable's message, or its class name when that is null, goes into the log.
        Logger.e("MKMP-API", "取消订单失败：${t.message ?: t.javaClass.name}")
    }
}
