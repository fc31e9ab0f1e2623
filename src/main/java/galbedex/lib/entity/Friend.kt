/*
 * Describes a friend with ids, username, nickname, remark, a grant time and latest location.
 */
package galbedex.lib.entity

class Friend {
    var id: Int? = null
    var userId: String? = null
    var username: String? = null
    var nickname: String? = null
    var remark: String? = null

    //授权给我（好友）时间
    var time: Long? = null

    var location: LatestLocation? = null
}
