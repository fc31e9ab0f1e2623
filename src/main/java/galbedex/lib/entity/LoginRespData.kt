package galbedex.lib.entity

/**
 * Every field is nullable, so callers must null-check each one before use.
 */
class LoginRespData {
    var register: Boolean? = null
    var tokenInfo: TokenInfo? = null
    var userInfo: UserInfo? = null
}
