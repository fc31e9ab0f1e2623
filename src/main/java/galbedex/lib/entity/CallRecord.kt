/*
 * Describes one call between a caller and a called user, with their ids and usernames, channel,
 * app, time, duration and finished state.
 */
package galbedex.lib.entity

class CallRecord {

    var callerId: String? = null
    var callerUsername: String? = null
    var calledId: String? = null
    var calledUsername: String? = null
    var channelId: String? = null
    var appId: String? = null
    var time: Long? = null
    var duration: Int? = null
    var finished: Boolean? = null

}
