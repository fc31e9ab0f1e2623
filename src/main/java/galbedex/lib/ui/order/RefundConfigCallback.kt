/*
 * Continues the refund flow after the refund config request returns: it requests the user profile
 * and hands the view model, amount and result callback to UserInfoCallback.
 */
package galbedex.lib.ui.order

import galbedex.lib.MKMP
import galbedex.lib.entity.RefundConfig
import galbedex.lib.net.callback.RespDataCallback

internal class RefundConfigCallback(private val model: RefundViewModel,
                                    private val amount: Float,
                                    private val callback: (Boolean, String) -> Unit) : RespDataCallback<RefundConfig> {
    override fun onResponse(isSuccess: Boolean, code: Int, message: String, config: RefundConfig?) {
        MKMP.api().getUserProfile(UserInfoCallback(model, amount.toFloat(), callback))
    }
}
