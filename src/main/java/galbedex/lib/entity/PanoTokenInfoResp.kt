/*
 * Response wrapper around a PanoTokenInfo payload, with status checks inherited from Resp.
 */
package galbedex.lib.entity

class PanoTokenInfoResp : Resp() {
    var data: PanoTokenInfo? = null
}
