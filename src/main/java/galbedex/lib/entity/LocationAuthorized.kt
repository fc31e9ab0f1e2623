/*
 * Each instance carries a friend's id, user id, username, nickname, a time and VIP expiry.
 */
package galbedex.lib.entity

/**
 * 我给好友授权的信息
 */
class LocationAuthorized {

    var id: Int? = null
    var userId: String? = null
    var username: String? = null
    //好友昵称
    var nickname: String? = null
    //时间
    var time: Long? = null
    var vipExpires: Long? = null

}
