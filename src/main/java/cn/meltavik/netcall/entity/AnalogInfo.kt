/*
 * Plain holder for a name, phone and content, all nullable.
 */
package cn.meltavik.netcall.entity

class AnalogInfo {
    var content: String? = null
    var name: String? = null
    var phone: String? = null
}
