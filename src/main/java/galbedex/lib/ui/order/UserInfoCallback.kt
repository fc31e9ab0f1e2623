/*
 * Finishes the refund flow once the user profile request answers: it marks the view model as
 * refunded, shows the refunded amount and reports success.
 */
package galbedex.lib.ui.order

import galbedex.lib.callback.SimpleCallback
import java.text.DecimalFormat

internal class UserInfoCallback(private val model: RefundViewModel,
                                private val amount: Float,
                                private val callback: (Boolean, String) -> Unit) : SimpleCallback {
    /**
     * Runs the same updates whatever isSuccess is. An amount of 95.50 shows as "95.5".
     */
    override fun onResponse(isSuccess: Boolean, code: Int, message: String) {
        model.refundLoading.value = false
        model.refundEnabled.value = false
        model.tradeStatusText.value = "已退款"
        model.refunded.value = true
        model.refundAmountText.value = DecimalFormat("0.##").format(amount)
        callback(true, message)
    }
}
