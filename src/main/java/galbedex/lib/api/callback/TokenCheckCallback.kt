/*
 * Checks a token result, and for an unsuccessful response posts a forced-offline event on the
 * default EventBus unless suppressed.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.ResultCallback
import galbedex.lib.entity.Resp
import org.greenrobot.eventbus.EventBus

/**
 * token 检查回调
 */
internal class TokenCheckCallback(
    private val suppressOffline: Boolean,
    private val callback: ResultCallback?,
    clazz: Class<Resp>
) : NetCallback<Resp>(clazz) {

    override fun onSuccess(resp: Resp) {
        // Only a response that arrives and reports failure posts the event; errors in onError
        // never do, and suppressOffline true skips it.
        if (!resp.isSuccessful && !suppressOffline) {
            EventBus.getDefault().post("galbedex.lib.ACTION_ON_FORCED_TO_GO_OFFLINE")
        }
        // The event is posted before the optional callback is told the result.
        callback?.onResult(resp.isSuccessful)
    }

    override fun onError(t: Throwable) {
        // A failed request counts as an invalid token for the callback, but no offline event is
        // sent.
        callback?.onResult(false)
        Logger.e("MKMP-API", "token有效性查询失败：${t.message ?: t.javaClass.name}")
    }
}
