/*
 * Response wrapper around a UserInfo payload, with status checks inherited from Resp.
 */
package galbedex.lib.entity

class UserInfoResp : Resp() {
    var data: UserInfo? = null
}
