/*
 * Extends Resp with a LatestLocation in data, null until set.
 */
package galbedex.lib.entity

class LatestLocationResp : Resp() {
    var data: LatestLocation? = null
}
