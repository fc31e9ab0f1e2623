/*
 * Pairs a required action name with optional data of any type.
 */
package cn.meltavik.netcall.entity

data class EventBean(val action: String, var data: Any? = null) {
    override fun toString(): String {
        return "EventBean(action=$action, data=$data)"
    }
}
