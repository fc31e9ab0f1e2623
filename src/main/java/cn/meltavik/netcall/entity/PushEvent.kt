package cn.meltavik.netcall.entity

/**
 * Base of push payloads; msgType tells which subclass applies.
 */
open class PushEvent {
    var msgType: Int? = null

    // 来自用户id
    var fromUserId: String? = null

    /**
     * The call's channel: the one the caller expects the callee to join, to join when the call is
     * accepted, or the one that was refused.
     */
    var channelId: String? = null

    /**
     * When the server sent the push (ms); absent in pushes that don't carry it.
     */
    var pushTime: Long? = null

    /**
     * A call push more than a minute old is stale: the call it belongs to is over.
     */
    fun isValid(): Boolean = pushTime == null || System.currentTimeMillis() - pushTime!! < 60_000
}
