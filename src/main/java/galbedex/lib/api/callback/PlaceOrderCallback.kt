/*
 * Reports an order placement to a DataCallback, treating a response without order data as a
 * failure.
 */
package galbedex.lib.api.callback

import com.github.commons.util.Logger
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.NetCallback
import galbedex.lib.entity.OrderData
import galbedex.lib.entity.OrderResp

/**
 * 下单回调
 */
internal class PlaceOrderCallback(
    private val callback: DataCallback<OrderData>,
    clazz: Class<OrderResp>
) : NetCallback<OrderResp>(clazz) {

    override fun onSuccess(resp: OrderResp) {
        // Success needs both the flag and non-null data; for example, isSuccessful true with data
        // null goes to the failure branch with the server's code.
        if (resp.isSuccessful && resp.data != null) {
            // The null check above is what the non-null assertion relies on.
            callback.onResponse(true, resp.code, resp.msg, resp.data!!)
        } else {
            Logger.e("MKMP-API", "下单失败：${resp.msg}")
            // The server's own code is kept here, unlike onError, which reports -1.
            callback.onResponse(false, resp.code, resp.msg, null)
        }
    }

    override fun onError(t: Throwable) {
        Logger.e("MKMP-API", "下单失败：${t.message ?: t.javaClass.name}")
        // The same text goes to the log and to the callback, along with null data.
        callback.onResponse(false, -1, t.message ?: t.javaClass.name, null)
    }
}
