/*
 * Base of every response type here: code alone decides success (200), token expiry (302) or an
 * invalid token (304).
 */
package galbedex.lib.entity

open class Resp {
    /**
     * Defaults to 0, which matches none of the three checks.
     */
    var code: Int = 0
    var msg: String = ""

    val isSuccessful: Boolean
        get() = this.code == CODE_OK

    fun isTokenExpired(): Boolean {
        return this.code == 302
    }

    fun isTokenInvalid(): Boolean {
        return this.code == 304
    }

    companion object {

        const val CODE_OK = 200

    }
}
