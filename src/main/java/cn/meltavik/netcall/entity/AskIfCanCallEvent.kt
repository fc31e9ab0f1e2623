package cn.meltavik.netcall.entity

// 询问是否可呼叫
class AskIfCanCallEvent : PushEvent() {
}
