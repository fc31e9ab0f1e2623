/*
 * Holds another user's id, names, VIP expiry, couple id and an optional RealtimeLocation, all null
 * until assigned.
 */
package galbedex.lib.entity

class OtherHalfInfo {

    var id: String? = null

    var nickname: String? = null

    var vipExpires: Long? = null

    var location: RealtimeLocation? = null

    var coupleId: Int? = null

    var username: String? = null

}
