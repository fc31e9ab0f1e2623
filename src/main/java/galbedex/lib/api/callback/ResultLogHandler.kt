/*
 * Reduces a plain response to a single boolean for a ResultCallback and logs the outcome, using
 * error level for thrown failures.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.NetCallback
import galbedex.lib.callback.ResultCallback
import galbedex.lib.entity.Resp

/**
 * 操作结果（是，否）
 */
class ResultLogHandler : NetCallback<Resp> {
    private val callback: ResultCallback

    constructor(callback: ResultCallback, clazz: Class<Resp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: Resp) {
        // The callback gets only the success flag; code and message are only written to the log.
        callback.onResult(resp.isSuccessful)
        Logger.d("MKMP-API", "反馈结果：code = ${resp.code}，msg = ${resp.msg}")
    }

    override fun onError(t: Throwable) {
        callback.onResult(false)
        Logger.e("MKMP-API", "反馈失败：" + (t.message ?: t.javaClass.name))
    }
}
