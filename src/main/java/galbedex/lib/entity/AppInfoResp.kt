/*
 * Extends Resp with an AppInfo payload in data, null until set.
 */
package galbedex.lib.entity

class AppInfoResp : Resp() {
    var data: AppInfo? = null
}
