/*
 * Extends Resp with a MyPage of LocationPoint items in data.
 */
package galbedex.lib.entity

class LocationPointsResp : Resp() {
    var data: MyPage<LocationPoint>? = null
}
