/*
 * Extends Resp with a single Couple in data, null until set.
 */
package galbedex.lib.entity

class CoupleResp : Resp() {
    var data: Couple? = null
}
