/*
 * Response wrapper around a RemainingDuration payload, with status checks inherited from Resp.
 */
package galbedex.lib.entity

class RemainingDurationResp : Resp() {
    var data: RemainingDuration? = null
}
