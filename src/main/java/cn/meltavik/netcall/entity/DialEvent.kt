package cn.meltavik.netcall.entity

// 呼叫
class DialEvent : PushEvent() {
    // 是否匿名致电
    var anonymous: Boolean? = null
    //来自用户名
    var fromUsername: String? = null
}
