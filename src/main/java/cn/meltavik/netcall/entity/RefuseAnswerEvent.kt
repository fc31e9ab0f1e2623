/*
 * Push event for a refused call, adding the refusing user's name.
 */
package cn.meltavik.netcall.entity

// 拒绝接听电话
class RefuseAnswerEvent : PushEvent() {
    var fromUsername: String? = null
}
