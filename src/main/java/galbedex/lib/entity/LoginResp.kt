/*
 * Extends Resp with a LoginRespData payload in data, null until set.
 */
package galbedex.lib.entity

class LoginResp : Resp() {
    var data: LoginRespData? = null
}
