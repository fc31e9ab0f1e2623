/*
 * Extends Resp with an AppConfig payload in data, null until set.
 */
package galbedex.lib.entity

class AppConfigResp : Resp() {
    var data: AppConfig? = null
}
