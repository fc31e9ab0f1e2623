/*
 * Holds the user, app, channel and token strings, each null until set.
 */
package galbedex.lib.entity

class PanoTokenInfo {

    var userId: String? = null

    var panoAppId: String? = null

    var channelId: String? = null

    var token: String? = null

    /**
     * Prints all four properties by name, showing null for unset ones.
     */
    override fun toString(): String {
        return "PanoTokenInfo(userId=${userId}, panoAppId=${panoAppId}, channelId=${channelId}, token=${token})"
    }

}
