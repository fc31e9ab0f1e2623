/*
 * Extends Resp with a list of LocationAuthorized entries in data.
 */
package galbedex.lib.entity

/**
 * 我给好友授权的信息
 */
class LocationAuthorizedResp : Resp() {
    var data: List<LocationAuthorized>? = null
}
