/*
 * Holds the state for viewing and refunding one order, exposed to the screen as LiveData. query
 * loads the order by orderNo and fills the display fields. submitRefund then sends the refund and
 * chains through RefundConfigCallback and UserInfoCallback, which update this model when they
 * finish. requestRefund files a refund request and updates isFullRefund for a later submitRefund.
 * maxRefundAmount, isFullRefund and orderAmount are shared between these calls, so query must
 * succeed before either refund call, since both read orderId with !!.
 */
package galbedex.lib.ui.order

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.github.commons.util.SystemUtils
import galbedex.lib.MKMP
import galbedex.lib.entity.OrderInfo
import galbedex.lib.entity.RefundRequestResult
import galbedex.lib.net.impl.ApiImpl
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.ui.BaseViewModel
import galbedex.lib.app.AppUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

class RefundViewModel : BaseViewModel() {
    /**
     * Refundable ceiling from the last query. Null means no ceiling, and query resets it before
     * each load.
     */
    private var maxRefundAmount: Float? = null
    var isCanRefundDirectly = false
    /**
     * Set by query and again by requestRefund. When true, submitRefund sends the whole order
     * amount.
     */
    var isFullRefund = false

    val orderNo = MutableLiveData<String?>()
    val orderId = MutableLiveData<String?>()
    /**
     * True when the app runs in debug mode; it is read once, when the model is created.
     */
    val debugMode = MutableLiveData<Boolean>().apply { value = SystemUtils.isRunInDebug(MKMP.context()) }
    val loading = MutableLiveData<Boolean>().apply { value = false }
    val refundLoading = MutableLiveData<Boolean>().apply { value = false }
    val refundEnabled = MutableLiveData<Boolean>().apply { value = false }
    val refunded = MutableLiveData<Boolean>().apply { value = false }
    val submitting = MutableLiveData<Boolean>().apply { value = false }
    val orderNotFound = MutableLiveData<Boolean>().apply { value = false }
    val errorMessage = MutableLiveData<String>().apply { value = "" }
    val orderAmount = MutableLiveData<String?>()
    val tradeStatusText = MutableLiveData<String?>()
    val createTime = MutableLiveData<String?>()
    val paymentTime = MutableLiveData<String?>()
    val tradeNo = MutableLiveData<String?>()
    val goodsName = MutableLiveData<String?>()
    val refundAmountText = MutableLiveData<String?>()
    val canRefundAmountText = MutableLiveData<String?>()

    /** Order amount minus the commission, rounded to cents; the refundable amount is used when it is not larger. */
    fun calculateRefundAmount(): Float {
        // With orderAmount "100" and commissionPercent 5, the result is 100 × 0.95 × 100 = 9500,
        // giving 95.0. A missing commission config counts as 0. If maxRefundAmount is 80, 80 is
        // not above 95, so 80 is returned. If it is 120, 95 is kept. An equal ceiling is also
        // returned.
        var refundAmount = (((orderAmount.getValue()!!.toFloat() * (1f - (AppUtils.getAppConfig()?.refundConfig?.commissionPercent
            ?: 0) * 0.01f) * 100).roundToInt() / 100f).apply {
            maxRefundAmount?.also {
                if (!(it > this)) {
                    return it
                }
            }
        })
        return refundAmount
    }

    fun query() {
        // Clears the previous order's fields first, so stale values do not show while the new
        // request runs.
        loading.value = true
        orderId.value = null
        createTime.value = null
        tradeNo.value = null
        paymentTime.value = null
        goodsName.value = null
        orderAmount.value = null
        maxRefundAmount = null
        refundEnabled.value = false
        orderNotFound.value = false
        refunded.value = false
        isCanRefundDirectly = false
        isFullRefund = false
        errorMessage.value = ""
        refundAmountText.value = ""
        canRefundAmountText.value = ""
        // orderNo must be set by the caller before query runs.
        ApiImpl.instance.queryOrder(orderNo.getValue()!!, object : RespDataCallback<OrderInfo> {
            override fun onResponse(isSuccess: Boolean, code: Int, message: String, data: OrderInfo?) {
                loading.value = false
                if (isSuccess && data != null) {
                    orderId.value = data.id
                    tradeNo.value = data.tradeNo
                    goodsName.value = data.goodsName
                    isCanRefundDirectly = data.canRefundDirectly == true
                    isFullRefund = data.canFullRefund == true
                    // English symbols keep a dot as the decimal separator, so
                    // calculateRefundAmount can parse the value with toFloat. For example, 12.50
                    // becomes "12.5".
                    orderAmount.value = if (data.amount == null) "0" else DecimalFormat("0.##", DecimalFormatSymbols(Locale.ENGLISH)).format(data.amount)
                    tradeStatusText.value = when (data.tradeStatus) {
                        "success" -> {
                            // Refunds can be submitted only when the app config carries a refund
                            // config.
                            refundEnabled.value = AppUtils.getAppConfig()?.refundConfig != null
                            "交易成功"
                        }
                        "refund" -> {
                            refunded.value = true
                            data.refundAmount?.also { refundAmountText.value = DecimalFormat("0.##").format(it) }
                            "已退款"
                        }
                        "unpaid" -> "未支付"
                        "closed" -> "交易取消"
                        else -> "未知"
                    }
                    // This applies to any trade status, not only success.
                    data.canRefundAmount?.also {
                        maxRefundAmount = it
                        canRefundAmountText.value = DecimalFormat("0.##").format(it)
                    }
                    createTime.value = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(data.createTime)
                    paymentTime.value = data.paymentTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(it) } ?: ""
                } else if (isSuccess) {
                    // A successful reply without data means no order matched orderNo.
                    orderNotFound.value = true
                } else {
                    // Timeout messages, matched ignoring case, are replaced by a fixed timeout
                    // text. Other errors are shown as sent.
                    errorMessage.value = if (message.contains("timeout", true)) "请求超时" else message
                }
            }
        })
    }

    fun submitRefund(callback: (Boolean, String) -> Unit) {
        refundLoading.value = true
        // A full refund sends the whole order amount with no commission taken. Otherwise the
        // commissioned and capped amount is sent.
        val amount = if (isFullRefund) orderAmount.getValue()!!.toFloat() else calculateRefundAmount()
        ApiImpl.instance.refund(orderId.getValue()!!, amount, object : RespCallback {
            override fun onResponse(isSuccess: Boolean, code: Int, message: String) {
                if (isSuccess) {
                    // refundLoading stays true here. It is cleared only after the config and
                    // profile requests return in UserInfoCallback, which also reports success.
                    ApiImpl.instance.queryClientRefundConfig(RefundConfigCallback(this@RefundViewModel, amount.toFloat(), callback))
                } else {
                    refundLoading.value = false
                    callback(false, if (message.contains("timeout", true)) "请求超时" else message)
                }
            }
        })
    }

    fun requestRefund(activity: Activity, userPhone: String, reason: String, callback: (Boolean, String) -> Unit) {
        submitting.value = true
        ApiImpl.instance.refundRequest(orderId.getValue()!!, reason, userPhone, object : RespDataCallback<RefundRequestResult> {
            override fun onResponse(isSuccess: Boolean, code: Int, message: String, data: RefundRequestResult?) {
                submitting.value = false
                // Without data the request counts as failed, even when isSuccess is true.
                if (data == null) {
                    callback(false, message)
                } else {
                    isFullRefund = data.canFullRefund == true
                    // When a refund is allowed, the caller is told to proceed. Otherwise a dialog
                    // that cannot be cancelled explains the review and offers to open
                    // MyRefundRequestActivity, and callback is not called.
                    if (data.canRefund == true) {
                        callback(true, "")
                    } else {
                        AlertDialog.Builder(activity)
                            .setMessage("""
                            退款申请已提交，我们将在1~2个工作日完成审核，请耐心等待。
                            您可在“我的退款申请”中查看处理进度和审核结果。如您的退款申请通过审核，并不会直接退款，需要您再次确认退款，您只需要再次申请退款，即可完成确认，款项通常在确认后几分钟内退回。
                            """.trimIndent())
                            .setPositiveButton("查看进度") { _, _ -> activity.startActivity(Intent(activity, MyRefundRequestActivity::class.java)) }
                            .setNegativeButton("知道了", null)
                            .setCancelable(false)
                            .show()
                    }
                }
            }
        })
    }
}
