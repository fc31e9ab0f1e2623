/*
 * Push reply saying whether a call is allowed, with an optional reason.
 */
package cn.meltavik.netcall.entity

// 可呼叫
class CallAvailableEvent : PushEvent() {
    // 是否可呼叫
    var canCall: Boolean? = null
    var reason: String? = null
}
