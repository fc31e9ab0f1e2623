/*
 * Holds nullable app credentials plus a temporary code, each null until assigned.
 */
package galbedex.lib.entity

class MobTechApp {

    var appId: String? = null
    var appKey: String? = null
    var appSecret: String? = null
    var tempCode: String? = null
}
