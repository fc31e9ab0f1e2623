/*
 * Response wrapper whose payload is an OrderData, with status checks inherited from Resp.
 */
package galbedex.lib.entity

class OrderResp : Resp() {
    var data: OrderData? = null
}
