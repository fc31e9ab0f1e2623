/*
 * Both fields are non-null, so a fresh instance holds an empty token and zero expiration.
 */
package galbedex.lib.entity

class TokenInfo {
    var token: String = ""
    var expiration: Long = 0
}
