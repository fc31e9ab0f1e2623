/*
 * Response wrapper with a nullable String payload, with status checks inherited from Resp.
 */
package galbedex.lib.entity

class StringResp : Resp() {
    var data: String? = null
}
