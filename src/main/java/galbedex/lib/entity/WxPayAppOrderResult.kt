package galbedex.lib.entity

/**
 * WeChat pay parameters of an order, parsed from the order's paymentBody (JSON).
 */
class WxPayAppOrderResult {
    /**
     * Non-null defaults: a field the JSON leaves out stays an empty string, not null.
     */
    var appId: String = ""
    var partnerId: String = ""
    var prepayId: String = ""
    var packageValue: String = ""
    var nonceStr: String = ""
    var timeStamp: String = ""
    var sign: String = ""
}
