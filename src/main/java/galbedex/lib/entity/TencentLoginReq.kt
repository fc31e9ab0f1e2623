package galbedex.lib.entity

/**
 * A WeChat or QQ user as the login gives it: the app id it logged in with, the user's ids and profile.
 */
class TencentLoginReq {
    var clientId: String? = null
    var openId: String? = null
    var unionId: String? = null
    var nickname: String? = null
    var figureUrl: String? = null
    /**
     * Nullable Int, so an absent value stays apart from every code.
     */
    var sex: Int? = null
    var province: String? = null
    var city: String? = null
}
