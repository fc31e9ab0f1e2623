package cn.meltavik.netcall.entity

// 可呼叫
class CallAvailableEvent : PushEvent() {
    // 是否可呼叫
    var canCall: Boolean? = null
    // 来自用户id
    var fromUserId: String? = null
    /**
     * Channel to join when the call is accepted.
     */
    var channelId: String? = null
    var reason: String? = null
}
