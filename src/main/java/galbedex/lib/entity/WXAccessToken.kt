package galbedex.lib.entity

/**
 * A WeChat access token for a login code, with the user's open id and, when given, union id.
 */
class WXAccessToken {
    var accessToken: String? = null
    var openId: String? = null
    /**
     * Null when the answer carries no union id.
     */
    var unionId: String? = null
}
