/*
 * Holds account fields; ids, names, codes and VIP expiry are nullable, while status and both times
 * default to 0.
 */
package galbedex.lib.entity

class UserInfo {

    var id: String? = null

    var username: String? = null

    var nickname: String? = null

    var roleId: String? = null

    var roleName: String? = null

    var vipExpires: Long? = null

    var status: Int = 0

    var createTime: Long = 0

    var loginTime: Long = 0

    var invitationCode: String? = null

    var appId: String? = null

}
