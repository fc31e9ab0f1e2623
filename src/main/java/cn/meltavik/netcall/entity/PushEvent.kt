package cn.meltavik.netcall.entity

/**
 * Base of push payloads; msgType tells which subclass applies.
 */
open class PushEvent {
    var msgType: Int? = null
}
