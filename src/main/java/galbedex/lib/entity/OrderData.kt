/*
 * Holds order and payment fields, each nullable and null until assigned.
 */
package galbedex.lib.entity

class OrderData {
    var orderId: String? = null
    var paymentBody: String? = null
    var payMethod: Int? = null
    var payId: String? = null
}
