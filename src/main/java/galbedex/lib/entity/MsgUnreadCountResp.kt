/*
 * Response wrapper carrying a nullable integer count, with status checks inherited from Resp.
 */
package galbedex.lib.entity

class MsgUnreadCountResp : Resp() {
    var data: Int? = null
}
