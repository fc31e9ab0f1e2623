/*
 * Handles the reply to a real-time location report: it logs success at debug level or failure at
 * error level, then notifies an optional SimpleCallback.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Resp

class LocationReportLogHandler : NetCallback<Resp> {

    /**
     * May be null, in which case only the log entries are written.
     */
    private val callback: SimpleCallback?

    constructor(callback: SimpleCallback?, clazz: Class<Resp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: Resp) {
        if (resp.isSuccessful) {
            Logger.d("MKMP-API", "实时位置上报成功")
        } else {
            Logger.e("MKMP-API", "实时位置上报失败：${resp.msg}")
        }
        callback?.onResponse(resp.isSuccessful, resp.code, resp.msg)
    }

    override fun onError(t: Throwable) {
        Logger.e("MKMP-API", "实时位置上报失败：${t.message ?: t.javaClass.name}")
        // Errors are logged and reported with code -1 and the message or class name.
        callback?.onResponse(false, -1, t.message ?: t.javaClass.name)
    }
}
