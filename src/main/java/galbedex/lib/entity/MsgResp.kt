/*
 * Response wrapper whose payload is a page of Msg items, with status checks inherited from Resp.
 */
package galbedex.lib.entity

class MsgResp : Resp() {
    var data: MyPage<Msg>? = null
}
