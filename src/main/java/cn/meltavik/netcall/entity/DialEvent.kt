package cn.meltavik.netcall.entity

// 呼叫
class DialEvent : PushEvent() {
    // 来自用户id
    var fromUserId: String? = null
    // 是否匿名致电
    var anonymous: Boolean? = null
    //来自用户名
    var fromUsername: String? = null
    /**
     * Channel the caller expects the callee to join.
     */
    var channelId: String? = null
}
