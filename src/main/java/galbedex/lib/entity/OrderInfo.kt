package galbedex.lib.entity

/**
 * An order as the refund screen shows it; times are epoch milliseconds.
 */
class OrderInfo {
    var id: String? = null
    var tradeNo: String? = null
    var goodsName: String? = null
    var amount: Float? = null
    var tradeStatus: String? = null
    var refundAmount: Float? = null
    var canRefundAmount: Float? = null
    var canRefundDirectly: Boolean? = null
    var canFullRefund: Boolean? = null
    var createTime: Long = 0
    /**
     * Nullable, unlike createTime, so an absent payment time stays apart from 0.
     */
    var paymentTime: Long? = null
}
