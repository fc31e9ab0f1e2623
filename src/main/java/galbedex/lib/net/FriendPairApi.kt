/*
 * Server calls for friends and a paired couple: asking friends for help with an optional location,
 * listing and deleting friends, and binding, answering, unbinding and poking a couple.
 */
package galbedex.lib.net

import galbedex.lib.entity.Couple
import galbedex.lib.entity.Friend
import galbedex.lib.entity.LatestLocation
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback

interface FriendPairApi {
    /**
     * latestLocation and callback are both nullable, so help can be sought without a location or a
     * reply.
     */
    fun seekHelp(
        seekObjs: List<String>,
        latestLocation: LatestLocation?,
        callback: RespCallback?
    )
    fun getFriendList(callback: RespDataCallback<List<Friend>>)
    fun deleteFriend(id: Int, callback: RespCallback)

    fun getCouple(callback: RespDataCallback<Couple>)
    fun bindCouple(coupleName: String, callback: RespCallback)
    /**
     * The request id here is a String, while deleteFriend and unbindCouple take Int ids.
     */
    fun replyBindCoupleRequest(id: String, agree: Boolean, callback: RespCallback)
    fun unbindCouple(id: Int, callback: RespCallback)
    fun pokeCouple(callback: RespCallback)
}
