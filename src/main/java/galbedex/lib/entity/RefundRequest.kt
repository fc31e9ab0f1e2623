package galbedex.lib.entity

/**
 * One of the user's refund requests; time is epoch milliseconds, status 0 is in progress.
 */
class RefundRequest {
    var orderId: String? = null
    var time: Long = 0
    /**
     * Defaults to 0, so a missing status reads as in progress.
     */
    var status: Int = 0
}
