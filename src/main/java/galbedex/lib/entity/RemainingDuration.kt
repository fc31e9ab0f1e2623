/*
 * Holds a user id, a minute count and a flag, all nullable and null by default.
 */
package galbedex.lib.entity

class RemainingDuration {

    var userId: String? = null

    var minutes: Int? = null

    var canAnonymity: Boolean? = null
}
