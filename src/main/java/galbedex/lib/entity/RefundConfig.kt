package galbedex.lib.entity

/**
 * The refund rules of the app config; every field is null when the server leaves it out.
 */
class RefundConfig {
    /**
     * Booleans are nullable so a left-out flag stays apart from false; callers decide what null
     * means.
     */
    var enabled: Boolean? = null
    var minVersion: Int? = null
    var maxVersion: Int? = null
    var hasSuccessOrder: Boolean? = null
    var ignoreAutoRefundConfigCheck: Boolean? = null
    var commissionPercent: Int? = null
    var refundInstructions: String? = null
}
