/*
 * Extends Resp with a list of Friend entries in data.
 */
package galbedex.lib.entity

class FriendsResp : Resp() {
    var data: List<Friend>? = null
}
