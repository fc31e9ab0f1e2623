package galbedex.lib.entity

/**
 * The answer to a refund request: whether the refund may go ahead now, and whether in full.
 */
class RefundRequestResult {
    /**
     * Both nullable, so a flag the server leaves out stays apart from false.
     */
    var canRefund: Boolean? = null
    var canFullRefund: Boolean? = null
}
