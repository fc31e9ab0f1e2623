/*
 * Turns a goods response into a DataCallback result, accepting it only when the server reports
 * success and the list is non-empty; every other outcome is logged and reported as failure with
 * null data.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.Goods
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.GoodsResp

class GoodsRespHandler : NetCallback<GoodsResp> {
    private val callback: DataCallback<List<Goods>>

    constructor(callback: DataCallback<List<Goods>>, clazz: Class<GoodsResp>) : super(clazz) {
        this.callback = callback
    }

    override fun onSuccess(resp: GoodsResp) {
        // An empty list counts as failure: a successful response with zero items logs "size = 0"
        // and passes false, while null data logs "size = null".
        if (resp.isSuccessful && !resp.data.isNullOrEmpty()) {
            callback.onResponse(true, resp.code, resp.msg, resp.data!!)
        }else {
            Logger.e("MKMP-API", "会员商品获取失败：${resp.msg}, size = ${resp.data?.size}")
            callback.onResponse(false, resp.code, resp.msg, null)
        }
    }

    override fun onError(t: Throwable) {
        Logger.e("MKMP-API", "会员商品获取失败：${t.message ?: t.javaClass.name}")
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
