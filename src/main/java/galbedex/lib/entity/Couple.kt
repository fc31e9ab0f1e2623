/*
 * Pairs two users, uid1 and uid2, through mirrored u1 and u2 fields for nickname, username, VIP
 * expiry and realtime location.
 */
package galbedex.lib.entity

class Couple {
    var id: Int? = null
    var uid1: String? = null
    var uid2: String? = null
    var u1Nickname: String? = null
    var u2Nickname: String? = null
    var u1Username: String? = null
    var u2Username: String? = null
    var u1VipExpires: Long? = null
    var u2VipExpires: Long? = null
    var u1Location: RealtimeLocation? = null
    var u2Location: RealtimeLocation? = null
}
