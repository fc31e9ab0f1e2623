/*
 * Extends Resp with a MyPage of CallRecord items in data.
 */
package galbedex.lib.entity

class CallRecordResp : Resp() {
    var data: MyPage<CallRecord>? = null
}
